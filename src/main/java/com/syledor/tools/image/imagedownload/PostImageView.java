/*
 * Inline post image that inflates one of three layouts, registers its image record with the post
 * so a gallery can list every image, and loads the picture only when asked. Construction only
 * prepares views, loader options and size limits. Loading starts from show() or loadImage(), which
 * checks the cache on an IO thread and hands the answer to ImageCheckSubscriber to start the load.
 * fitToImage installs LayoutSizeListener, which sets the image and then binds the click handler.
 * Helper classes in this package read and write its package-private fields directly. Locked
 * attachments get a placeholder layout without an image view, so show() and hide() do nothing for
 * them.
 */
package com.syledor.tools.image.imagedownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.f;
import com.nostra13.universalimageloader.core.g;
import com.nostra13.universalimageloader.core.image.Image2;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.CachedImage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.LinkSource;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.Displayable;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil.BBElement;
import com.syledor.tapatalkpro.util.FileUtils2;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.view.PercentWithTextPB;
import com.syledor.tools.SyledorGalleryActivity;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostImageView extends FrameLayout implements Displayable {

    private static final String TAG = "i";
    /**
     * Shared app loader, read by CacheCheckFunc and ImageCheckSubscriber through this field and
     * replaced by loadImage when the app re-creates it.
     */
    g imageLoader;
    /**
     * Options for the main image; defaultOptions are used only for the locked attachment's
     * thumbnail.
     */
    c_2 displayOptions;
    private c_2 defaultOptions;
    public TapatalkImageView imageView;
    private ImageView gifIcon;
    ImageView brokenIcon;
    ImageView clickDownIcon;
    ImageView playVideoIcon;
    PercentWithTextPB progressBar;
    private View container;
    View imageLockView;
    View attachLockView;
    ImageView logoView;
    /**
     * Set by LayoutSizeListener once the image is shown at its computed size.
     */
    boolean fitted = false;
    boolean layoutReady = false;
    /**
     * Set only in prepareImageBean, so it stays null when the resolved URL is null.
     */
    CachedImage imageBean;
    /**
     * Width picked by fitToImage, which LayoutSizeListener matches within 30 pixels.
     */
    int displayWidth;
    /**
     * Starts as the screen width minus paddings and a margin; fitToImage replaces it with the
     * parent's measured width once that is known.
     */
    int maxWidth;
    int maxHeight;
    /**
     * While set, loadImage shows the broken icon instead of checking the cache.
     */
    boolean loadFailed;
    private int leftPadding;
    private int rightPadding;
    private boolean showFullSize = false;
    /**
     * While true, loadImage does nothing; only setLoadingFinished changes it.
     */
    boolean loadStarted = false;
    ForumStatus forumStatus;
    LinkSource postData;
    BBElement bbElement;
    public String imageUrl;
    BaseActivity activity;
    private Attachment attachment;

    /**
     * Links the record to this view and, when the post tracks finished images, appends it with a
     * gallery position and file name.
     */
    private CachedImage prepareImageBean(CachedImage imageBean, LinkSource postData) {
        String path = "";

        try {
            // If the cache lookup throws, the local icon path stays empty and setup continues.
            path = TapatalkApp.getInstance().diskCache.getCachedFile(imageBean.url).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageBean.setLocalIconUri(path);
        imageBean.owner = this;
        this.imageBean = imageBean;
        imageBean.attach(this);

        String imageName = FileUtils2.getFileNameFromUrl(imageUrl);
        if (postData != null && postData.getImageBeansFinished() != null) {
            int nullCount = 0;
            for (CachedImage imageBeanCheck : postData.getImageBeansFinished()) {
                if (imageBeanCheck.owner == null) {
                    nullCount++;
                }
            }
            // Position counts the finished records that still have an owner, e.g. three records
            // with one null owner give position 2.
            imageBean.position = postData.getImageBeansFinished().size() - nullCount;
            imageBean.fileName = imageName;

            postData.addImageBeanToFinished(imageBean);
        }

        return imageBean;
    }

    /**
     * For IMAGELINK elements the picture shown is the element's thumbnail while its value stays
     * the link target; other elements use the value as the image URL. The activity must be a
     * BaseActivity or the cast throws.
     */
    public PostImageView(ForumStatus forumStatus, LinkSource postData, BBElement bbElement, final Activity activity, Attachment attachment, boolean showFullSize) {
        super(activity);
        this.forumStatus = forumStatus;
        this.postData = postData;
        this.bbElement = bbElement;
        imageUrl = "IMAGELINK".equalsIgnoreCase(bbElement.getType()) ? bbElement.getYoutubeThumbnail() : bbElement.getValue();
        this.activity = (BaseActivity) activity;
        this.attachment = attachment;
        this.showFullSize = showFullSize;
        initView();
    }

    /**
     * Builds a view for a bare URL, with no BB element, so there is no description and full size
     * is off.
     */
    public PostImageView(ForumStatus forumStatus, LinkSource postData, String imageUrl, final Activity activity, Attachment attachment) {
        super(activity);
        this.forumStatus = forumStatus;
        this.postData = postData;
        this.imageUrl = imageUrl;
        this.activity = (BaseActivity) activity;
        this.attachment = attachment;
        initView();
    }

    /**
     * Sorts the post's finished records in place and passes the URLs of those still owned by a
     * view, in that order, plus this image's stored position and the forum id.
     */
    void openGallery(LinkSource postData, CachedImage imageBean) {
        Intent postImageIntent = new Intent(activity, SyledorGalleryActivity.class);
        ArrayList<String> urls = new ArrayList<String>();

        Collections.sort(postData.getImageBeansFinished());
        List<CachedImage> cachedFinished = postData.getImageBeansFinished();
        for (int i = 0; i < cachedFinished.size(); i++) {
            if (cachedFinished.get(i).owner != null) {
                urls.add(cachedFinished.get(i).url);
            }
        }

        postImageIntent.putExtra("data", urls);
        postImageIntent.putExtra("tapatalk_forum_id", forumStatus.getId());
        postImageIntent.putExtra("position", imageBean.position);
        // Only PostData carries an author name, so other link sources open the gallery without
        // one.
        if (postData instanceof PostData) {
            String name = ((PostData) postData).authorName;
            postImageIntent.putExtra("auther_name", name);
        }
        activity.startActivity(postImageIntent);
    }

    /*
    Sizes the image view to the available width, capped by the maximum height
     */
    boolean fitToImage(PostImageView view, Image2 loadedImage) {
        // Without a loaded image the size falls back to 1 by 1, which the doubling rule below
        // turns into 2 by 2.
        int width = 1;
        int height;
        if (loadedImage != null) {
            width = loadedImage.getWidth();
            height = loadedImage.getHeight();
        } else {
            height = 1;
        }

        // A parent measured at zero width leaves the earlier maxWidth in place.
        if (getParent() != null && ((View) getParent()).getMeasuredWidth() != 0) {
            maxWidth = ((View) getParent()).getMeasuredWidth();
        }

        // Images wider than maxWidth or at least 241 pixels wide fill maxWidth, and smaller ones
        // are doubled, e.g. with maxWidth 600 a 100-pixel image becomes 200 wide and a 300-pixel
        // one becomes 600.
        displayWidth = width > maxWidth || width - 1 >= 240 ? maxWidth : width * 2;
        float imageHeight = height;
        float imageWidth = width;
        // Height keeps the aspect ratio, and above maxHeight the width shrinks by the same ratio,
        // e.g. 1000x3000 with maxWidth 600 and maxHeight 1200 gives 600x1800, then 400x1200.
        int displayHeight = (int) (imageHeight / imageWidth * displayWidth);
        if (displayHeight > maxHeight) {
            displayHeight = maxHeight;
            displayWidth = (int) (imageWidth / imageHeight * displayHeight);
        }

        // The listener completes display once the view is laid out near this width.
        imageView.setOnLayoutChangeListener(new LayoutSizeListener(this, loadedImage));
        // The params class must match the image view's parent; any parent that is not a linear or
        // frame layout gets relative-layout params.
        ViewGroup.MarginLayoutParams layoutParams = imageView.getParent() instanceof LinearLayout
            ? new LinearLayout.LayoutParams(displayWidth, displayHeight)
            : imageView.getParent() instanceof FrameLayout ? new FrameLayout.LayoutParams(displayWidth, displayHeight)
            : new RelativeLayout.LayoutParams(displayWidth, displayHeight);
        imageView.setLayoutParams(layoutParams);
        return false;
    }

    /**
     * Called from both constructors, so attachment, bbElement, imageUrl and activity must already
     * be set.
     */
    private void initView() {
        ViewGroup.MarginLayoutParams layoutParams;
        if (getParent() instanceof LinearLayout) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
        } else if (getParent() instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);

        } else if (getParent() instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
        }

        LayoutInflater inflater = (LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = TapatalkApp.getInstance().imageLoader;
        displayOptions = new d_2()
            .c(true)
            .b(true)
            .a(ImageScaleType.IN_SAMPLE_INT).a(Bitmap.Config.ARGB_8888)
            .d(true)
            .d(500)
            .a(true)
            .a();

        defaultOptions = new d_2().b(true).c(true).a(
            ImageScaleType.IN_SAMPLE_INT).d(true).d(500).a();

        /*
        Check the attachment if available to show locked image/attachment
         */
        if (attachment != null && !attachment.isCanViewFullImage() && !attachment.isCanViewThumbnail()) {

            String fileName = attachment.getFileName();
            String fileSize = attachment.getFilesize() + "";
            String imageUrl = attachment.getThumbnail_url();
            View v = inflater.inflate(R.layout.attachment_inline_layout, PostImageView.this);
            logoView = (ImageView) v.findViewById(R.id.logo);

            TextView fileNameView = (TextView) v.findViewById(R.id.attachment_name);
            TextView fileSizeView = (TextView) v.findViewById(R.id.attachment_size);
            imageLockView = v.findViewById(R.id.image_lock);
            attachLockView = v.findViewById(R.id.attach_lock);

            fileNameView.setText(fileName);
            fileSizeView.setText(StringUtils.formatSizeText(fileSize));

            logoView.setImageResource(R.drawable.icon_image);

            if (StringUtils.isEmpty(imageUrl) || !attachment.isCanViewThumbnail()) {

                attachLockView.setVisibility(View.VISIBLE);
            } else {
                imageLoader.a(new f(imageUrl, forumStatus.getId()),
                    logoView, defaultOptions, new WeakDisplayListener(this));

            }
            // Tapping the placeholder either asks the user to log in or explains the missing
            // permission.
            v.setOnClickListener(new LoginPromptListener(this));

            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            // The placeholder spans the full width with a 9dp top margin, and the early return
            // skips the image views, so imageView stays null.
            int margin_top = DisplayUtils.dpToPx(activity, 9.0F);
            rl.topMargin = margin_top;
            v.setLayoutParams(rl);
            return;
        }

        View v;
        if (attachment != null) {
            v = inflater.inflate(R.layout.attach_image_layout, PostImageView.this,
                true);
            TextView fileNameView = (TextView) v.findViewById(R.id.attachment_name);
            TextView fileSizeView = (TextView) v.findViewById(R.id.attachment_size);

            // For image links the attachment name becomes an underlined link to the element's
            // value, and the size line is hidden.
            if (bbElement != null && "IMAGELINK".equalsIgnoreCase(bbElement.getType())) {
                fileSizeView.setVisibility(View.GONE);
                fileNameView.setTextColor(ActivityCompat.getColor(activity, R.color.link_blue));
                fileNameView.setText(Html.fromHtml("<u>" + attachment.getFileName() + "</u>"));
                fileNameView.setOnClickListener(new OpenLinkListener(this));
            } else {
                fileNameView.setText(attachment.getFileName());
                fileSizeView.setVisibility(View.VISIBLE);
                fileSizeView.setText(FormatUtils.formatFileSize(attachment.getFilesize()));
            }
            // When only the thumbnail may be viewed and its URL is valid, it replaces imageUrl, so
            // the record, the tag and the load all use the thumbnail.
            if (attachment.isCanViewThumbnail() && !attachment.isCanViewFullImage() && StringUtils.isValidUrl(attachment.getThumbnail_url())) {
                imageUrl = attachment.getThumbnail_url();
            }
        } else {
            v = inflater.inflate(R.layout.custiomimageview, PostImageView.this);
        }

        CachedImage imageBean = new CachedImage();

        imageBean.owner = this;
        // Resolved after any thumbnail swap, so the record and the later load agree on the URL.
        imageBean.url = resolveImageUrl();
        if (bbElement != null && bbElement.getDescription() != null) {
            imageBean.description = bbElement.getDescription();
            // The rewrite touches only the description text, not the image URL.
            imageBean.description = imageBean.description.replace("postimg.org", "postimg.cc");
        }

        // A null URL leaves the record unregistered, so it is never listed in the gallery.
        if (imageBean.url != null) {
            prepareImageBean(imageBean, postData);
        }

        container = v.findViewById(R.id.container);
        imageView = (TapatalkImageView) v.findViewById(R.id.iv_image);
        gifIcon = (ImageView) v.findViewById(R.id.gif_icon);
        brokenIcon = (ImageView) v.findViewById(R.id.iv_broken);
        playVideoIcon = (ImageView) v.findViewById(R.id.play_video_icon);
        clickDownIcon = (ImageView) v.findViewById(R.id.iv_click_down);

        progressBar = (PercentWithTextPB) v.findViewById(R.id.progressbar);
        // The progress bar stays hidden until a load or the cache check result shows it.
        progressBar.setVisibility(View.GONE);
        brokenIcon.setImageResource(R.drawable.image_broken);

        int screenHeight = 800;
        int screenWidth = 400;
        if (activity != null) {
            clickDownIcon.setImageResource(ThemeSettings.isGreyTheme(activity) ? R.drawable.imageload : R.drawable.imageload_dark);
            int[] screen = StringUtils.getScreenDimensions(activity);
            screenHeight = screen[1];
            screenWidth = screen[0];
        }

        leftPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_14);
        rightPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_15);

        // maxWidth removes both paddings and the horizontal margin from the screen width;
        // maxHeight removes the dimen_48 resource from the screen height.
        maxWidth = screenWidth - leftPadding - rightPadding - activity.getResources().getDimensionPixelSize(R.dimen.activity_lone_horizontal_margin);
        maxHeight = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.dimen_48);
    }

    /**
     * Does nothing without an activity or while a load is in flight. A known failure shows the
     * broken state; otherwise the cache check runs on an IO thread, is bound to the activity
     * lifecycle, and reaches ImageCheckSubscriber on the main thread.
     */
    final void loadImage() {
        if (activity == null)
            return;

        // When b() reports false the app re-initialises its loader and this field is read again,
        // so the view uses the current instance.
        if (!imageLoader.b()) {
            TapatalkApp.getInstance().initImageLoader();
            imageLoader = TapatalkApp.getInstance().imageLoader;
        }

        if (!loadStarted) {
            final String url = resolveImageUrl();

            if (loadFailed) {
                showBrokenState();
            } else {
                Observable.just(url).flatMap(new CacheCheckFunc(this)).compose(activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ImageCheckSubscriber(this, url));
            }

            // The image view's tag is set to the requested URL even when the broken state is
            // shown.
            imageView.setTag(url);
        }
    }

    final void setLoadFailed(boolean failed) { loadFailed = failed; }

    /** A finished load, failed or not, is no longer in flight. */
    final void setLoadingFinished(boolean finished) { loadStarted = !finished; }

    /**
     * Called from LayoutSizeListener after the image is set, replacing any earlier click handler
     * on this view.
     */
    final void bindClickListener() {
        setOnClickListener(new ImageClickListener(this));
    }

    /**
     * Adds an http scheme to Vimeo and Dailymotion thumbnail URLs that lack one; other URLs, and
     * null, come back unchanged.
     */
    private String resolveImageUrl() {
        if (imageUrl != null && (imageUrl.contains("pt.tapatalk.com/vimeo.php?id=") || imageUrl.contains("dailymotion.com/thumbnail/video"))) {
            if (!imageUrl.contains("http")) {
                return "http://" + imageUrl;
            }
            return imageUrl;
        }

        return imageUrl;
    }

    /**
     * Hides every loading indicator and shrinks the image view to wrap-content, so only the broken
     * icon takes space.
     */
    final void showBrokenState() {
        progressBar.setVisibility(View.GONE);
        playVideoIcon.setVisibility(View.GONE);
        clickDownIcon.setVisibility(View.GONE);
        if (container != null) {
            container.setBackground(null);
        }

        // Params are null until fitToImage has set them, in which case the size is left alone.
        if (imageView.getLayoutParams() != null) {
            imageView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            imageView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(imageView.getLayoutParams());
        }

        brokenIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hide() {
        // Clears the shown image and removes its URL from the app memory cache.
        if (imageView != null) {
            imageView.clearImage();
            MemoryCacheUtils.removeFromCache(imageUrl, TapatalkApp.getInstance().memoryCache);
        }
    }

    @Override
    public final void show() {
        if (imageView != null) {
            // A drawable reporting -1, meaning no intrinsic size, counts as not loaded and leads
            // to loadImage.
            if ((imageView.getDrawable() instanceof GifDrawable || imageView.getDrawable() instanceof BitmapDrawable) &&
                imageView.getDrawable().getIntrinsicWidth() >= 0 && imageView.getDrawable().getIntrinsicHeight() >= 0) {
                return;
            }
            loadImage();
        }
    }

    @Override
    public View getDisplayedView() {
        return this;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Only GONE triggers the extra loader call; every visibility is still passed on to the
        // superclass.
        if (visibility == View.GONE) {
            if (TapatalkApp.getInstance().imageLoader.c().a(imageUrl) != null) {
                TapatalkApp.getInstance().imageLoader.c().a(imageUrl).e();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
