/*
 * A floating pager control. The constructor inflates the layout and colors its background, label
 * and dividers through ThemeUtil. setPage records the current and total page, then redraws the
 * "current/total" label and the enabled or disabled arrow icons. onClick turns taps into
 * FloatingPageNavigationListener calls. show and hide switch visibility with scale animations, and
 * INVISIBLE serves as the hidden flag. setPage must run before any tap has an effect, because
 * totalPages starts at 0 and onClick ignores every tap while it is 0.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.thread.FloatingPageNavigationListener;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class FloatingPageNavigationView extends FrameLayout implements
		View.OnClickListener {
	private int totalPages;
	private int currentPage;
	private ImageView firstPostIcon, lastPostIcon, previousPageIcon,
			nextPageIcon;
	private TextView postNumText;
	private View previousPageView, nextPageView, firstDivider, lastDivider;
	private Animation showAnimation, hideAnimation;
	private FloatingPageNavigationListener listener;

	public FloatingPageNavigationView(@NonNull Context context) {
		this(context, null);
	}

	public FloatingPageNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatingPageNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against this parent with attachToRoot false, so the XML root gets FrameLayout
		// layout params, then added explicitly.
		View layout = inflater.inflate(R.layout.layout_floating_page_nav, this,
				false);
		addView(layout);
		layout.setBackgroundResource(ThemeUtil.getDrawableByTheme(context, R.drawable.floating_page_nav, R.drawable.floating_page__nav_dark));
		View firstPostBtn = layout.findViewById(R.id.view_first_post_btn);
		firstPostIcon = (ImageView) layout
				.findViewById(R.id.view_first_post_icon);
		View lastPostBtn = layout.findViewById(R.id.view_last_post_btn);
		lastPostIcon = (ImageView) layout
				.findViewById(R.id.view_last_post_icon);
		postNumText = (TextView) layout.findViewById(R.id.post_num_text);
		postNumText.setTextColor(ThemeUtil.getColorByTheme(getContext(), R.color.text_gray_6e, R.color.all_white));
		previousPageView = layout.findViewById(R.id.view_previous_page);
		previousPageIcon = (ImageView) layout
				.findViewById(R.id.view_previous_page_icon);
		nextPageView = layout.findViewById(R.id.view_next_page);
		nextPageIcon = (ImageView) layout.findViewById(R.id.view_next_page_icon);
		firstDivider = layout.findViewById(R.id.divider1);
		firstDivider.setBackgroundColor(ThemeUtil.getColorByTheme(getContext(), R.color.divider6_l, R.color.text_gray_a8));
		layout.findViewById(R.id.divider2).setBackgroundColor(ThemeUtil.getColorByTheme(getContext(), R.color.divider6_l, R.color.text_gray_a8));
		layout.findViewById(R.id.divider3).setBackgroundColor(ThemeUtil.getColorByTheme(getContext(), R.color.divider6_l, R.color.text_gray_a8));
		lastDivider = layout.findViewById(R.id.divider4);
		lastDivider.setBackgroundColor(ThemeUtil.getColorByTheme(getContext(), R.color.divider6_l, R.color.text_gray_a8));

		// Loaded once and reused. show and hide each cancel the other's animation before starting
		// their own.
		showAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.fab_scale_up);
		hideAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.fab_scale_down);

		// All five targets share onClick, which dispatches on the view id.
		firstPostBtn.setOnClickListener(this);
		lastPostBtn.setOnClickListener(this);
		previousPageView.setOnClickListener(this);
		nextPageView.setOnClickListener(this);
		postNumText.setOnClickListener(this);
	}

	/**
	 * Only INVISIBLE counts as hidden. A view set to GONE elsewhere is not hidden, so show()
	 * leaves it GONE while hide() still animates it to INVISIBLE.
	 */
	private boolean isHidden() {
		return getVisibility() == View.INVISIBLE;
	}

	public final void hide() {
		if (!isHidden()) {
			// Visibility changes first so that a repeated hide() call does nothing, and the
			// running show animation is cancelled so the two never overlap.
			setVisibility(View.INVISIBLE);
			showAnimation.cancel();
			startAnimation(hideAnimation);
		}
	}

	public final void setPage(int currentPage, int totalPages) {
		this.currentPage = currentPage;
		this.totalPages = totalPages;
		// For example, setPage(3, 40) shows "3/40", enables all four arrows and, since 40 > 30,
		// shows the previous/next page buttons. setPage(1, 1) disables all four arrows and hides
		// those buttons.
		this.postNumText.setText(String.format("%s/%s", currentPage,
				totalPages));
		// Dark-theme drawables for the last-post and next icons below; the light-theme drawables
		// are named inline.
		int i = R.drawable.previous_page_dark;
		int j = R.drawable.floating_page_arrow_dark;
		int k = R.drawable.previous_page_disable_dark;
		int m = R.drawable.floating_page_arrow_disable_dark;
		if (currentPage == 1) {
			this.firstPostIcon
					.setImageResource(ThemeSettings.isLightTheme(getContext()) ? R.drawable.floating_page_arrow_disable
							: R.drawable.floating_page_arrow_disable_dark);
			ImageView previousIcon = this.previousPageIcon;
			previousIcon
					.setImageResource(ThemeSettings.isLightTheme(getContext()) ? R.drawable.previous_page_disable
							: R.drawable.previous_page_disable_dark);
		} else {
			this.firstPostIcon
					.setImageResource(ThemeSettings.isLightTheme(getContext()) ? R.drawable.floating_page_arrow
							: R.drawable.floating_page_arrow_dark);
			this.previousPageIcon
					.setImageResource(ThemeSettings.isLightTheme(getContext()) ? R.drawable.previous_page
							: R.drawable.previous_page_dark);
		}
		// When currentPage equals totalPages, the last-post and next icons switch to disabled
		// drawables; the next icon reuses the previous-page drawables.
		if (currentPage == totalPages) {
			this.lastPostIcon
					.setImageResource(ThemeSettings.isLightTheme(getContext()) ? R.drawable.floating_page_arrow_disable
							: m);
			this.nextPageIcon
					.setImageResource(ThemeSettings.isLightTheme(getContext()) ? R.drawable.previous_page_disable
							: k);
		} else {
			this.lastPostIcon
					.setImageResource(ThemeSettings.isLightTheme(getContext()) ? R.drawable.floating_page_arrow
							: j);
			this.nextPageIcon
					.setImageResource(ThemeSettings.isLightTheme(getContext()) ? R.drawable.previous_page
							: i);
		}
		// The previous/next page buttons and the outer dividers appear only above 30 pages;
		// otherwise GONE removes them from the layout.
		if (totalPages > 30) {
			this.previousPageView.setVisibility(View.VISIBLE);
			this.nextPageView.setVisibility(View.VISIBLE);
			this.firstDivider.setVisibility(View.VISIBLE);
			this.lastDivider.setVisibility(View.VISIBLE);
			return;
		}
		this.previousPageView.setVisibility(View.GONE);
		this.nextPageView.setVisibility(View.GONE);
		this.firstDivider.setVisibility(View.GONE);
		this.lastDivider.setVisibility(View.GONE);
	}

	public final void show() {
		if (isHidden()) {
			setVisibility(View.VISIBLE);
			hideAnimation.cancel();
			startAnimation(showAnimation);
		}
	}

	/**
	 * Also true before setPage, when both fields are 0.
	 */
	public final boolean isLastPage() {
		return currentPage == totalPages;
	}

	@Override
	public void onClick(View view) {
		if (totalPages == 0) {
			return;
		}
		if (listener == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.view_first_post_btn:
			// A tap at a boundary does nothing, matching the disabled icons that setPage shows
			// there.
			if (currentPage == 1) {
				return;
			} else {
				listener.onFirstPostClick();
				return;
			}
		case R.id.view_last_post_btn:
			if (currentPage == totalPages) {
				return;
			}
			listener.onLastPostClick();
			return;
		case R.id.view_previous_page:
			if (currentPage == 1) {
				return;
			} else {
				// The argument is the zero-based block of ten that holds the current page: pages 1
				// to 10 give 0, and page 25 gives (25 - 1) / 10 = 2.
				listener.onPreviousPageClick((currentPage - 1) / 10);
				return;
			}
		case R.id.view_next_page:
			if (currentPage == totalPages) {
				return;
			}
			listener.onNextPageClick((currentPage - 1) / 10);
			return;
		case R.id.post_num_text:
			// There is no boundary check here, so the page picker is offered even when there is a
			// single page.
			listener.onPageSelectClick((currentPage - 1) / 10);
			return;
		}
	}

	/**
	 * Until a listener is set, or after null is set, every tap is ignored.
	 */
	public void setOnFloatingPageNavigationListener(
			FloatingPageNavigationListener listener) {
		this.listener = listener;
	}

}
