/*
 * Hosts the VIP purchase screen: onCreate builds the toolbar, creates a VipBadgeHelper bound to
 * this activity and wires each product button and the restore button to it. The helper keeps its
 * store helper in this activity's billingHelper field, which onDestroy tears down. The status text
 * and the product list follow UserSession.isVip, set once at creation and again when the purchase
 * success event arrives.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

/**
 * The VIP screen: the three VIP products (monthly, yearly, lifetime) to buy, and restore of a
 * purchase the store account already owns. The store flow is VipBadgeHelper's; a purchase that
 * the backend validates makes the account VIP and closes this screen.
 */
public class PurchaseVipActivity extends BaseActivity {

    private VipBadgeHelper vipHelper;
    private TextView statusView;
    private View productsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, since the theme must be in place
        // before the views are inflated.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_vip_activity);
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_upgrade_vip);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        vipHelper = new VipBadgeHelper(this);
        statusView = (TextView) findViewById(R.id.vip_status_text);
        productsView = findViewById(R.id.vip_products_layout);
        // Each button gets its own listener carrying one ProductIds value, later passed unchanged
        // to VipBadgeHelper.buy.
        findViewById(R.id.vip_monthly_button).setOnClickListener(new ProductClickListener(this, ProductIds.monthlyProductId));
        findViewById(R.id.vip_yearly_button).setOnClickListener(new ProductClickListener(this, ProductIds.yearlyProductId));
        findViewById(R.id.vip_lifetime_button).setOnClickListener(new ProductClickListener(this, ProductIds.lifetimeProductId));
        findViewById(R.id.vip_restore_button).setOnClickListener(new RestoreClickListener(this));
        // Fills status and products from the current session before any purchase event can arrive.
        showVipStatus();
    }

    /** A VIP account has nothing to buy; others see the products. */
    void showVipStatus() {
        boolean vip = UserSession.getInstance().isVip();
        statusView.setText(vip ? R.string.already_vip_tip : R.string.vip_description);
        productsView.setVisibility(vip ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        // Only the event named "purchase_vip_sucess" refreshes the view; a null event or any other
        // name leaves it as it is.
        if (event != null && "purchase_vip_sucess".equals(event.getEventName())) {
            showVipStatus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Any exception from c() is swallowed so destruction always reaches super.onDestroy; the
        // field is cleared either way.
        if (billingHelper != null) {
            try {
                billingHelper.c();
            } catch (Exception ignored) {
            }
            billingHelper = null;
        }
        super.onDestroy();
    }

    /** Buys one product. */
    static final class ProductClickListener implements View.OnClickListener {
        private final PurchaseVipActivity activity;
        private final String productId;

        ProductClickListener(PurchaseVipActivity activity, String productId) {
            this.activity = activity;
            this.productId = productId;
        }

        @Override
        public void onClick(View view) {
            // vipHelper is read at click time; onCreate sets it before attaching the listeners, so
            // it is not null by then.
            activity.vipHelper.buy(productId);
        }
    }

    /**
     * Starts a restore through the activity's VipBadgeHelper; no product is named.
     */
    static final class RestoreClickListener implements View.OnClickListener {
        private final PurchaseVipActivity activity;

        RestoreClickListener(PurchaseVipActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.vipHelper.restore();
        }
    }
}
