/*
 * Builds an in-app message view tree from a campaign model and connects clicks and the back key to
 * actions and dismissal. createInApp is the entry point. createPrimaryContainer wraps a pop-up
 * built by createPopUp, and createPopUp hands the top container to createContainer, which recurses
 * through nested containers and calls createWidget for buttons, text, images and rating bars; a
 * close button is then added and positioned. Sizes, margins and paddings are percentages of the
 * device dimensions, converted by scaleValue, while border widths, radii and fixed sizes are dp
 * multiplied by density. Build state lives in fields: currentContainerId must be set before the
 * top container is built, containerView must be set before the close button is positioned, and
 * inAppView is the target of every click action. Any exception thrown while building is caught in
 * createInApp, which logs it, reports image and gif failures, and returns null.
 */
package app.inapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.moengage.widgets.MoERatingBar;

import util.GifSupport;
import util.ImageUtils;

import core.Dimension;
import core.SdkInstance;

import actionmodel.InAppAction;

import actions.ActionExecutor;

import viewutils.ViewUtils;

import exceptions.ImageDownloadException;
import exceptions.ViewCreationException;

import model.AnimationData;
import model.BackgroundStyle;
import model.BorderData;
import model.CampaignData;
import model.ColorValue;
import model.ContainerChild;
import model.ContainerModel;
import model.MarginValues;
import model.PaddingValues;
import model.Spacing;
import model.TextContent;
import model.ViewEngineParams;
import model.WidgetModel;

import enums.ChildType;
import enums.Orientation;
import enums.ViewPosition;
import enums.WidgetType;

import global.MainThreadHolder;

import style.ButtonStyleData;
import style.CloseButtonData;
import style.ContainerData;
import style.ImageWidgetData;
import style.RatingWidgetData;
import style.SizeStyle;
import style.TextWidgetStyle;

import repository.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * Each instance holds one campaign. Fields filled during createInApp are read again later by the
 * click and back-key handlers, after the build has returned.
 */
public class InAppViewEngine extends BaseViewEngine {

    /**
     * Supplies the container tree, the template type string ("POP_UP", "EMBEDDED", "FULL_SCREEN")
     * that switches sizing and close-button rules, and the campaign id used for image lookups and
     * failure reports.
     */
    private CampaignData campaign;

    /**
     * Pixel base for every percentage: widths and left/right spacing scale against its width,
     * heights and top/bottom spacing against its height.
     */
    private Dimension deviceDimensions;

    /**
     * Pixels added to the primary container's top margin for pop-up and full-screen templates
     * only.
     */
    private int statusBarHeight;

    /**
     * Returns bitmaps and gif files by content string and campaign id; callers turn a null bitmap
     * or a missing file into ImageDownloadException.
     */
    private ImageLoader mediaLoader;

    /**
     * Multiplier from dp to pixels for the close button sizes, border widths and radii, and the
     * rating bar height.
     */
    private float density;

    /**
     * Root returned by createInApp; every click action receives this view, whichever child was
     * clicked.
     */
    private View inAppView;

    /**
     * The pop-up wrapper from createPopUp, whose id the close button's alignment rules refer to.
     */
    private View containerView;

    /**
     * Application context used to create every view and to look up drawables, fonts and
     * animations.
     */
    private Context context;

    /**
     * Kept for ActionExecutor on click and for display metrics in dpToPx.
     */
    private Activity activity;

    /**
     * Id of the pop-up's top container, compared in createContainer so only that container skips
     * its own margins, padding and background.
     */
    private int currentContainerId;

    private final SdkInstance sdkInstance;

    /**
     * Invoked from onBackKey after the view has been removed from its parent.
     */
    private final InAppDismisser dismisser = new InAppDismisser();

    /**
     * Device dimensions, status bar height and density are captured once here, so every later
     * layout calculation uses the values from construction time.
     */
    public InAppViewEngine(@NonNull Activity activity, @NonNull SdkInstance sdkInstance, @NonNull CampaignData campaign,
            @NonNull ViewEngineParams engineParams) {
        super(activity, campaign, engineParams);
        this.activity = activity;
        this.sdkInstance = sdkInstance;
        this.context = activity.getApplicationContext();
        this.campaign = campaign;
        this.mediaLoader = new ImageLoader(activity.getApplicationContext(), sdkInstance);
        this.deviceDimensions = engineParams.deviceDimensions;
        this.statusBarHeight = engineParams.statusBarHeight;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Runs the whole build and returns the root view, or null on any failure; on success the root
     * also gets back-key handling, an optional entry animation and is made clickable.
     */
    @SuppressLint("WrongThread")
    public View createInApp() {
        try {
            sdkInstance.logger.log(() -> createStartMessage());
            sdkInstance.logger.log(() -> deviceDimensionsMessage());
            inAppView = createPrimaryContainer(campaign.getPrimaryContainer());
            if (inAppView == null) {
                return null;
            }
            attachBackHandler(inAppView);
            sdkInstance.logger.log(() -> creationCompleteMessage());
            // The primary container's style is cast to ContainerData; a different style type
            // throws ClassCastException, which the catch below turns into a null result.
            AnimationData animationData = ((ContainerData) campaign.getPrimaryContainer().style).animation;
            // An entryAnimation of -1 means none; any other value is loaded as an animation
            // resource, and setFillAfter keeps the view in the animation's end state.
            if (animationData != null && animationData.entryAnimation != -1) {
                Animation animationSlide = AnimationUtils.loadAnimation(context, animationData.entryAnimation);
                animationSlide.setFillAfter(true);
                inAppView.setAnimation(animationSlide);
            }
            inAppView.setClickable(true);
            return inAppView;
        } catch (Exception e) {
            // Every build exception ends here. Only two kinds produce a failure report:
            // UnsupportedOperationException, thrown when an image or background is a gif while
            // GifSupport reports no gif support, and ImageDownloadException, thrown when a bitmap
            // or gif file can't be obtained; all other failures are only logged.
            sdkInstance.logger.logThrowable(1, e, () -> createEmptyMessage());
            if (e instanceof UnsupportedOperationException) {
                reportFailure(campaign, "IMP_GIF_LIB_MIS", sdkInstance);
            } else if (e instanceof ImageDownloadException) {
                reportFailure(campaign, "IMP_IMG_FTH_FLR", sdkInstance);
            }
            return null;
        }
    }

    /**
     * Builds the close button as an ImageView with a 42dp frame whose height is capped by the
     * parent height, holding an icon scaled to 16dp for embedded templates and 24dp otherwise. At
     * density 3 the frame is 126px, the pop-up icon 72px and the embedded icon 48px; a 100px-tall
     * parent gives a 126x100 frame. The RelativeLayout params set here are what
     * positionCloseButton casts and edits.
     */
    @NonNull
    private View createCloseButton(@NonNull WidgetModel widget, @NonNull Dimension parentDimensions) {
        sdkInstance.logger.log(() -> closeButtonMessage(widget));
        Bitmap icon = mediaLoader.getImage(context, widget.component.content, campaign.getCampaignId());
        // When the loader has no image for the widget's content, a drawable bundled in the app
        // package, looked up by name, is decoded instead.
        if (icon == null) {
            int drawableId = context.getResources()
                    .getIdentifier("moe_close", "drawable", context.getPackageName());
            icon = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        ImageView closeButtonView = new ImageView(context);
        int imageViewDimension = (int) (42 * density);
        Dimension closeBtnDimens = new Dimension(imageViewDimension,
                Math.min(imageViewDimension, parentDimensions.height));
        // The same 42dp frame is used for every template; only the icon size and the padding
        // around it change.
        int imageDimension = campaign.getTemplateType().equals("EMBEDDED") ? (int) (16 * density)
                : (int) (24 * density);
        Dimension imageDimensions = new Dimension(imageDimension, imageDimension);
        Bitmap scaledImage = scaleBitmap(icon, imageDimensions);
        closeButtonView.setImageBitmap(scaledImage);
        RelativeLayout.LayoutParams closeButtonLayoutParams =
                new RelativeLayout.LayoutParams(closeBtnDimens.width, closeBtnDimens.height);
        Spacing buttonPadding;
        // Embedded templates get 14dp spacing on two of the sides and zero on the others; the rest
        // get 6dp on all four.
        if (campaign.getTemplateType().equals("EMBEDDED")) {
            int padding = (int) (14 * density);
            buttonPadding = new Spacing(padding, 0, 0, padding);
        } else {
            int padding = (int) (6 * density);
            buttonPadding = new Spacing(padding, padding, padding, padding);
        }
        closeButtonView.setPadding(buttonPadding.left, buttonPadding.top, buttonPadding.right, buttonPadding.bottom);
        closeButtonView.setLayoutParams(closeButtonLayoutParams);
        closeButtonView.setClickable(true);
        // Null actions leave the button without a click listener, so it can't dismiss anything.
        addActions(closeButtonView, widget.actions);
        return closeButtonView;
    }

    /**
     * Anchors the close button to containerView by id. So containerView must already be set and
     * carry its final id, which createPrimaryContainer guarantees by calling this after
     * createPopUp.
     */
    private void positionCloseButton(@NonNull View closeButtonView, @NonNull CloseButtonData closeButton)
            throws ViewCreationException {
        // A missing position throws, and createInApp turns that into a null result.
        if (closeButton.position == null) {
            throw new ViewCreationException(
                    "Cannot create in-app position of close button is missing Campaign-id:"
                            + campaign.getCampaignId());
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButtonView.getLayoutParams();
        // For LEFT and RIGHT, pop-up and embedded templates align the button's top and side with
        // containerView; other templates only pin it to the parent's side. Any other position adds
        // no rule, so RelativeLayout places the button at its top-left.
        switch (closeButton.position) {
            case LEFT:
                if (campaign.getTemplateType().equals("POP_UP")) {
                    params.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    params.addRule(RelativeLayout.ALIGN_LEFT, containerView.getId());
                    // Subtracting 21dp, half the frame width, centres the button on the offset
                    // point. At density 3 with margin.left 5% of 1080px: 54 − 63 = −9, so the
                    // frame starts 9px outside the container and its centre is 54px inside the
                    // left edge; with a zero margin the centre sits exactly on the edge.
                    params.leftMargin = (int) (params.leftMargin
                            + (scaleValue(closeButton.margin.left, deviceDimensions.width) - 21 * density));
                } else if ("EMBEDDED".equals(campaign.getTemplateType())) {
                    params.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    params.addRule(RelativeLayout.ALIGN_LEFT, containerView.getId());
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                break;
            case RIGHT:
                if (campaign.getTemplateType().equals("POP_UP")) {
                    // Mirror of the left case: the scaled right margin minus half the frame width,
                    // so the button's centre lands that far inside the container's right edge.
                    params.rightMargin = (int) (params.rightMargin
                            + (scaleValue(closeButton.margin.right, deviceDimensions.width) - 21 * density));
                    params.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, containerView.getId());
                } else if ("EMBEDDED".equals(campaign.getTemplateType())) {
                    params.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, containerView.getId());
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                break;
            default:
                break;
        }

        // Applied after either side rule, so for pop-ups the button's centre also lies on the
        // container's top edge; other templates keep the top margin unchanged.
        if (campaign.getTemplateType().equals("POP_UP")) {
            // height of the button in pixels (42dp) / 2 == 21dp in pixels
            params.topMargin -= (int) (21 * density);
        }
        closeButtonView.setLayoutParams(params);
    }

    /**
     * Builds the outermost RelativeLayout. The model must contain a CONTAINER child for the
     * content and a WIDGET child that is the close button; a missing child or a widget of another
     * type throws IllegalStateException. The order matters: the pop-up is built and stored in
     * containerView first, then the layout is measured, and only then is the close button added
     * and aligned.
     */
    @NonNull
    private View createPrimaryContainer(@NonNull ContainerModel primaryContainer)
            throws ViewCreationException, ImageDownloadException {
        sdkInstance.logger.log(() -> primaryContainerEmptyMessage());
        RelativeLayout slideDownView = new RelativeLayout(context);
        // Uses the same +20000 id offset as createContainer.
        slideDownView.setId(primaryContainer.id + 20000);
        // findChildByType returns the first match, so any later children of the same type are
        // ignored.
        ContainerChild containerChild = findChildByType(primaryContainer.widgets, ChildType.CONTAINER);
        if (containerChild == null) {
            throw new IllegalStateException("Unexpected Widget type");
        }
        View contentView = createPopUp((ContainerModel) containerChild.widget);
        if (contentView == null) {
            throw new ViewCreationException(
                    "One of the container/widget creation wasn't successful cannot create view further");
        }
        // Must be assigned before positionCloseButton runs, since that method reads this view's
        // id.
        containerView = contentView;
        slideDownView.addView(contentView);

        ContainerChild widgetChild = findChildByType(primaryContainer.widgets, ChildType.WIDGET);
        if (widgetChild == null) {
            throw new IllegalStateException("Unexpected Widget type");
        }
        WidgetModel closeButton = (WidgetModel) widgetChild.widget;
        if (closeButton.viewType != WidgetType.CLOSE_BUTTON) {
            throw new IllegalStateException("Unexpected Widget type. Expected widget type is close button.");
        }
        Dimension primaryContainerDimens = computeDimensions(primaryContainer.style);
        sdkInstance.logger.log(() -> primaryContainerDimensionMessage(primaryContainerDimens));
        // Measured while the layout holds only the pop-up, so the close button never affects this
        // height.
        Dimension primaryContainerComputed = measureView(slideDownView);
        sdkInstance.logger.log(() -> primaryComputedDimensionMessage(primaryContainerComputed));
        // A style height of -2.0 gives WRAP_CONTENT (-2), so a measured 900px wins; a style of 30%
        // of 2000px gives 600, which wins over a measured 400 but loses to 900.
        primaryContainerDimens.height = Math.max(primaryContainerDimens.height, primaryContainerComputed.height);

        // A close button whose display flag is false is never created, so none of its actions are
        // attached.
        if (closeButton.component.style.display) {
            View closeButtonView = createCloseButton(closeButton, primaryContainerDimens);
            positionCloseButton(closeButtonView, (CloseButtonData) closeButton.component.style);
            slideDownView.addView(closeButtonView);
        }
        RelativeLayout.LayoutParams relativeParams =
                new RelativeLayout.LayoutParams(primaryContainerDimens.width, ViewGroup.LayoutParams.MATCH_PARENT);
        Spacing margin = transformMargin(primaryContainer.style.margin);
        // Pop-up and full-screen templates are offset down by statusBarHeight pixels on top of the
        // style's top margin; embedded and other templates are not.
        if (campaign.getTemplateType().equals("POP_UP") || campaign.getTemplateType().equals("FULL_SCREEN")) {
            margin = new Spacing(
                    margin.left,
                    margin.right,
                    margin.top + statusBarHeight,
                    margin.bottom);
        }
        relativeParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        slideDownView.setLayoutParams(relativeParams);
        Spacing padding = transformPadding(primaryContainer.style.padding);
        slideDownView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // Adds border padding, the background colour, border shape and any background image, sized
        // to the computed dimensions.
        applyContainerStyle(slideDownView, (ContainerData) primaryContainer.style,
                primaryContainerDimens);
        return slideDownView;
    }

    /**
     * Wraps the top container's LinearLayout in a RelativeLayout that carries the container's
     * margins and style, which is why createContainer must skip them for this container. The width
     * comes from the style and the height from the measured child, and the wrapper is centred in
     * its parent with the fixed id 12345.
     */
    @SuppressLint("ResourceType")
    @NonNull
    private View createPopUp(@NonNull ContainerModel popupContainer)
            throws ViewCreationException, ImageDownloadException {
        RelativeLayout popupView = new RelativeLayout(context);
        // This must be set before createContainer, which uses it to recognise the top-level
        // container. That container must not get its own margins, padding or background, because
        // this wrapper applies them.
        currentContainerId = popupContainer.id;
        View popupChild = createContainer(popupContainer);
        if (popupChild == null) {
            throw new ViewCreationException(
                    "One of the container/widget creation wasn't successful cannot create view further");
        }

        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The params must be set here because centerView reads getLayoutParams and edits it;
        // without them that cast would find no params.
        applyMargins(popupParams, popupContainer.style);
        popupView.setLayoutParams(popupParams);

        Dimension campaignDimensionsPopUp = computeDimensions(popupContainer.style);
        Dimension computedDimensionPopUp = measureView(popupChild);

        // Example: a style width of 80% on a 1080px screen with a child measured at 700px high
        // gives 864x700, the size used for any background image.
        Dimension popUpDimens = new Dimension(campaignDimensionsPopUp.width,
                computedDimensionPopUp.height);
        sdkInstance.logger.log(() -> popUpDimensionsMessage(popUpDimens));

        // Runs before the child is added, so a background image placed by applyContainerStyle
        // comes before the content in the child order.
        applyContainerStyle(popupView, (ContainerData) popupContainer.style, popUpDimens);

        popupView.addView(popupChild);
        centerView(popupView, campaign.getPosition());

        // The close button's alignment rules refer to this id through containerView.
        popupView.setId(12345);

        return popupView;
    }

    /**
     * Builds one LinearLayout per container, adding children in list order: widgets through
     * createWidget and nested containers by recursion. Entries whose display flag is false are
     * skipped, and a null child throws ViewCreationException. After the children are added the
     * layout is sized, and every container except the pop-up's top one gets its own margins,
     * padding and background.
     */
    @NonNull
    private View createContainer(@NonNull ContainerModel containerModel)
            throws ViewCreationException, ImageDownloadException {
        LinearLayout layout = new LinearLayout(context);
        // A vertical layout leaves centring to each child's layout gravity, set by
        // applyOrientationGravity; a horizontal one centres its content horizontally itself.
        switch (containerModel.orientation) {
            case VERTICAL:
                layout.setOrientation(LinearLayout.VERTICAL);
                break;
            case HORIZONTAL:
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
        View child = null;
        for (ContainerChild element : containerModel.widgets) {
            switch (element.type) {
                case WIDGET:
                    WidgetModel widgetModel = (WidgetModel) element.widget;
                    if (!widgetModel.component.style.display) {
                        sdkInstance.logger.log(() -> widgetSkippedMessage(widgetModel));
                        continue;
                    }

                    child = createWidget(widgetModel, containerModel.orientation);
                    break;
                case CONTAINER:
                    ContainerModel childContainer = (ContainerModel) element.widget;
                    if (!childContainer.style.display) {
                        sdkInstance.logger.log(() -> containerSkippedMessage(childContainer));
                        continue;
                    }
                    // Recursion depth follows the nesting in the model; each nested container goes
                    // through the same sizing and styling steps.
                    child = createContainer(childContainer);
                    break;
            }
            if (child == null) {
                throw new ViewCreationException(
                        "One of the container/widget creation wasn't successful cannot create view further");
            }
            layout.addView(child);
        }

        sdkInstance.logger.log(() -> containerMessage(containerModel));
        // Runs after all children are added, so the measured height covers them; a taller measured
        // height overrides the style height.
        setViewDimensionsPopUp(layout, containerModel.style);

        // the top-level container of the pop-up gets its margins, padding and background elsewhere
        if (currentContainerId != containerModel.id) {
            // The cast relies on setViewDimensionsPopUp having just installed
            // RelativeLayout.LayoutParams; before that the new LinearLayout has no params.
            RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            applyMargins(margins, containerModel.style);
            layout.setLayoutParams(margins);
            Spacing padding = transformPadding(containerModel.style.padding);
            layout.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            applyBackgroundStyle(layout, (ContainerData) containerModel.style);
        }
        // The +20000 offset is shared with the primary container; widgets use +30000.
        layout.setId(containerModel.id + 20000);
        return layout;
    }

    /**
     * Dispatches on viewType to one of four builders. CLOSE_BUTTON or any other type outside these
     * cases leaves child null and throws ViewCreationException. Each built widget gets its model
     * id plus 30000, is made clickable and receives its actions.
     */
    @NonNull
    private View createWidget(@NonNull WidgetModel widgetModel, @NonNull Orientation orientation)
            throws ViewCreationException, ImageDownloadException {
        sdkInstance.logger.log(() -> widgetCreatingMessage(widgetModel));
        View child = null;
        switch (widgetModel.viewType) {
            case BUTTON:
                child = createButton(widgetModel, orientation);
                break;
            case TEXT:
                child = createTextView(widgetModel, orientation);
                break;
            case IMAGE:
                child = createImageView(widgetModel, orientation);
                break;
            case RATING:
                child = createRatingBar(widgetModel, orientation);
                break;
        }
        if (child == null) {
            throw new ViewCreationException("View type not recognised. Type " + widgetModel.viewType);
        }
        child.setId(widgetModel.id + 30000);
        child.setClickable(true);
        addActions(child, widgetModel.actions);
        return child;
    }

    /**
     * Sets the style's margins, scaled to the device dimensions, on the given params.
     */
    private void applyMargins(@NonNull RelativeLayout.LayoutParams relativeParams, @NonNull SizeStyle sizeStyle) {
        // Left and right scale against the device width and top and bottom against its height: a
        // 5% left margin at 1080px gives 54, and 2.5% top at 2000px gives 50. The zero checks
        // return 0, the same result scaleValue would give.
        MarginValues margin = sizeStyle.margin;
        relativeParams.leftMargin = margin.left == 0.0 ? 0 : scaleValue(margin.left, deviceDimensions.width);
        relativeParams.rightMargin = margin.right == 0.0 ? 0 : scaleValue(margin.right, deviceDimensions.width);
        relativeParams.topMargin = margin.top == 0.0 ? 0 : scaleValue(margin.top, deviceDimensions.height);
        relativeParams.bottomMargin = margin.bottom != 0.0 ? scaleValue(margin.bottom, deviceDimensions.height) : 0;
    }

    /**
     * Adds centre rules on both axes; the view must already hold RelativeLayout.LayoutParams or
     * the cast fails.
     */
    private void centerView(@NonNull View view, @SuppressWarnings("unused") ViewPosition position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(params);
    }

    @NonNull
    private Button createButton(@NonNull WidgetModel button, @NonNull Orientation parentOrientation) {
        sdkInstance.logger.log(() -> createButtonMessage(button));
        Button buttonView = new Button(context);

        applyTextStyle(buttonView, button.component);

        ButtonStyleData style = (ButtonStyleData) button.component.style;
        sdkInstance.logger.log(() -> buttonStyleMessage(style));
        // The one-argument setTextSize treats the value as sp.
        buttonView.setTextSize(style.font.size);
        if (style.font.color != null) {
            buttonView.setTextColor(argbColor(style.font.color));
        }
        // getIdentifier returns 0 when no font resource has that name, so the typeface changes
        // only when the font is bundled.
        int fontStyle =
                context.getResources().getIdentifier(style.font.name, "font", context.getPackageName());
        if (fontStyle > 0) {
            buttonView.setTypeface(ResourcesCompat.getFont(context, fontStyle));
        }

        Dimension campaignDimensions = computeDimensions(button.component.style);
        sdkInstance.logger.log(() -> buttonDimensionMessage(campaignDimensions));

        Spacing padding = transformPadding(style.padding);
        sdkInstance.logger.log(() -> buttonPaddingMessage(padding));
        buttonView.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        // Measured after the text, size, font and padding are set, so this is the button's natural
        // size with that content.
        Dimension computedDimensions = measureView(buttonView);
        sdkInstance.logger.log(() -> buttonComputedDimensionMessage(computedDimensions));

        int minHeight = dpToPx(style.minHeight);
        sdkInstance.logger.log(() -> buttonMinHeightMessage(minHeight));

        // At density 3 a 40dp minimum becomes 120px: a measured 90px sets the height to 120, while
        // a measured 150px keeps the style height, even when that is WRAP_CONTENT.
        if (minHeight > computedDimensions.height) {
            campaignDimensions.height = minHeight;
        }

        sdkInstance.logger.log(() -> buttonFinalDimensionMessage(campaignDimensions));

        LinearLayout.LayoutParams buttonParam =
                new LinearLayout.LayoutParams(campaignDimensions.width, campaignDimensions.height);

        applyOrientationGravity(buttonParam, parentOrientation);
        Spacing margins = transformMargin(style.margin);
        buttonParam.setMargins(margins.left, margins.top, margins.right, margins.bottom);
        buttonView.setLayoutParams(buttonParam);

        GradientDrawable backgroundShape = new GradientDrawable();
        BackgroundStyle backgroundStyle = style.background;
        if (backgroundStyle != null && backgroundStyle.color != null) {
            backgroundShape.setColor(argbColor(backgroundStyle.color));
        }
        BorderData border = style.border;
        if (border != null) {
            applyCornerAndStroke(border, backgroundShape);
        }
        setViewBackground(buttonView, backgroundShape);
        buttonView.setGravity(Gravity.CENTER);
        return buttonView;
    }

    @SuppressLint("CheckResult")
    @NonNull
    private View createImageView(@NonNull WidgetModel imageWidget, @NonNull Orientation parentOrientation)
            throws ImageDownloadException {
        sdkInstance.logger.log(() -> imageViewMessage(imageWidget));
        TextContent content = imageWidget.component;
        ImageWidgetData style = (ImageWidgetData) content.style;

        // Fails early with UnsupportedOperationException, which createInApp maps to its gif
        // failure report.
        if (ImageUtils.isGif(content.content) && !GifSupport.isGifSupported()) {
            sdkInstance.logger.logWithLevel(2, () -> gifUnsupportedMessage());
            throw new UnsupportedOperationException("library not support gif not added.");
        }
        ImageView imageLayout = new ImageView(context);

        Dimension computedDimensions, imageIntrinsicSize;
        if (ImageUtils.isGif(imageWidget.component.content)) {
            File file = mediaLoader.getGifFile(imageWidget.component.content, campaign.getCampaignId());
            // A null or missing file throws ImageDownloadException, which createInApp maps to its
            // image failure report.
            if (file == null || !file.exists()) {
                throw new ImageDownloadException("Gif Download failure");
            }
            sdkInstance.logger.log(() -> imageRealDimensionsMessage(style));
            computedDimensions = computeDimensions(style);
            sdkInstance.logger.log(() -> imageDimensionMessage(computedDimensions));
            // keep the gif's aspect ratio for the computed width
            int requiredHeight = (int) ((style.realHeight * computedDimensions.width) / style.realWidth);
            // Example: real size 400x300 with a computed width of 864 gives a height of 864 * 300
            // / 400 = 648.
            computedDimensions.height = requiredHeight;

            sdkInstance.logger.log(() -> imageFinalDimensionMessage(computedDimensions));
            imageLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(computedDimensions.width, computedDimensions.height));
            imageLayout.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Handler mainThread = new Handler(Looper.getMainLooper());
            // The Glide load is posted to the main looper, so it runs after this method returns
            // and the view stays empty until then; failures are only logged in loadGifPreview.
            mainThread.post(() -> loadGifPreview(file, imageLayout));
        } else {
            Bitmap image = mediaLoader.getImage(context, imageWidget.component.content, campaign.getCampaignId());
            if (image == null) {
                throw new ImageDownloadException("Image Download failure");
            }
            computedDimensions = computeDimensions(imageWidget.component.style);

            sdkInstance.logger.log(() -> imageCampaignDimensionsMessage(computedDimensions));
            imageIntrinsicSize = new Dimension(image.getWidth(), image.getHeight());
            sdkInstance.logger.log(() -> imageSizeMessage(imageIntrinsicSize));
            // keep the image's aspect ratio for the computed width
            int requiredHeight = computedDimensions.width * imageIntrinsicSize.height / imageIntrinsicSize.width;
            // Multiplying before dividing keeps integer precision: a 500x250 bitmap at width 864
            // gives 864 * 250 / 500 = 432. An intrinsic width of 0 throws ArithmeticException,
            // which createInApp catches.
            computedDimensions.height = requiredHeight;
            sdkInstance.logger.log(() -> imageFinalSizeMessage(computedDimensions));
            imageLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(computedDimensions.width, computedDimensions.height));
            // The bitmap is resized to the computed pixels, so the ImageView shows it without
            // further scaling.
            Bitmap scaledImages = scaleBitmap(image, computedDimensions);
            imageLayout.setImageBitmap(scaledImages);
        }
        Spacing padding = transformPadding(style.padding);
        imageLayout.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        LinearLayout containerLayout = new LinearLayout(context);
        // The wrapper takes the image's exact size, so the margins and layout gravity belong to
        // the wrapper and not to the image.
        LinearLayout.LayoutParams containerLayoutParams =
                new LinearLayout.LayoutParams(imageLayout.getLayoutParams().width,
                        imageLayout.getLayoutParams().height);
        Spacing margins = transformMargin(style.margin);
        containerLayoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
        containerLayoutParams.leftMargin = margins.left;
        containerLayoutParams.rightMargin = margins.right;
        containerLayoutParams.topMargin = margins.top;
        containerLayoutParams.bottomMargin = margins.bottom;
        applyOrientationGravity(containerLayoutParams, parentOrientation);
        containerLayout.setLayoutParams(containerLayoutParams);

        int border = 0;
        if (style.border != null) {
            border = dpToPx(style.border.width);
        }
        // Padding equal to the border width keeps the image inside the stroke drawn by the
        // wrapper's background; a 2dp border at density 3 gives 6px on each side.
        containerLayout.setPadding(border, border, border, border);

        if (style.border != null) {
            GradientDrawable shape = buildGradientDrawable(style.border);
            setViewBackground(containerLayout, shape);
        }

        containerLayout.addView(imageLayout);

        return containerLayout;
    }

    @NonNull
    private TextView createTextView(@NonNull WidgetModel textWidget, @NonNull Orientation parentOrientation) {
        sdkInstance.logger.log(() -> textViewMessage(textWidget));
        TextView textViewLayout = new TextView(context);

        applyTextStyle(textViewLayout, textWidget.component);

        TextWidgetStyle style = ((TextWidgetStyle) textWidget.component.style);
        textViewLayout.setTextSize(style.font.size);
        if (style.font.color != null) {
            textViewLayout.setTextColor(argbColor(style.font.color));
        }
        int fontStyle =
                context.getResources().getIdentifier(style.font.name, "font", context.getPackageName());
        if (fontStyle > 0) {
            textViewLayout.setTypeface(ResourcesCompat.getFont(context, fontStyle));
        }

        Dimension campaignDimension = computeDimensions(textWidget.component.style);
        sdkInstance.logger.log(() -> textDimensionMessage(campaignDimension));
        // Replaces whatever the style gave, so the text view always grows with its content.
        campaignDimension.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Spacing padding = transformPadding(style.padding);
        sdkInstance.logger.log(() -> textPaddingMessage(padding));
        textViewLayout.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        sdkInstance.logger.log(() -> textFinalDimensionMessage(campaignDimension));

        LinearLayout.LayoutParams containerLayoutParams =
                new LinearLayout.LayoutParams(campaignDimension.width, campaignDimension.height);
        applyOrientationGravity(containerLayoutParams, parentOrientation);
        Spacing margins = transformMargin(style.margin);
        containerLayoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
        textViewLayout.setLayoutParams(containerLayoutParams);
        GradientDrawable shape = new GradientDrawable();
        BackgroundStyle backgroundStyle = style.background;
        if (backgroundStyle != null && backgroundStyle.color != null) {
            shape.setColor(argbColor(backgroundStyle.color));
        }
        BorderData border = style.border;
        if (border != null) {
            applyCornerAndStroke(border, shape);
        }
        setViewBackground(textViewLayout, shape);
        textViewLayout.setGravity(Gravity.CENTER);
        return textViewLayout;
    }

    @NonNull
    private MoERatingBar createRatingBar(@NonNull WidgetModel ratingWidget,
            @NonNull Orientation parentOrientation) {
        sdkInstance.logger.log(() -> ratingBarMessage(ratingWidget));
        MoERatingBar ratingBar = new MoERatingBar(context);
        ratingBar.setIsIndicator(false);
        RatingWidgetData style = (RatingWidgetData) ratingWidget.component.style;
        ratingBar.setNumStars(style.numberOfStars);
        if (style.isHalfStepAllowed) {
            ratingBar.setStepSize(0.5f);
        } else {
            ratingBar.setStepSize(1.0f);
        }
        ratingBar.setColor(argbColor(style.color));
        Dimension campaignDimensions = new Dimension(computeDimensions(style).width,
                (int) (style.ratingHeight * density));
        sdkInstance.logger.log(() -> ratingDimensionMessage(campaignDimensions));
        LinearLayout.LayoutParams ratingParams =
                new LinearLayout.LayoutParams(campaignDimensions.width, campaignDimensions.height);
        applyOrientationGravity(ratingParams, parentOrientation);
        Spacing margins = transformMargin(style.margin);
        ratingParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
        ratingBar.setLayoutParams(ratingParams);

        // Only corners and stroke are applied; this widget's background has no fill colour.
        GradientDrawable shape = new GradientDrawable();
        BorderData border = style.border;
        if (border != null) {
            applyCornerAndStroke(border, shape);
        }
        setViewBackground(ratingBar, shape);
        return ratingBar;
    }

    private void setViewBackground(@NonNull View view, @NonNull Drawable shape) {
        view.setBackground(shape);
    }

    @NonNull
    private GradientDrawable buildGradientDrawable(@NonNull BorderData border) {
        return applyCornerAndStroke(border, new GradientDrawable());
    }

    @NonNull
    private GradientDrawable applyCornerAndStroke(@NonNull BorderData border, @NonNull GradientDrawable draw) {
        if (border.radius != 0.0) {
            draw.setCornerRadius((float) border.radius * density);
        }
        if (border.color != null && border.width != 0.0) {
            draw.setStroke((int) (border.width * density), argbColor(border.color));
        }
        return draw;
    }

    private int argbColor(@NonNull ColorValue colorValue) {
        // The alpha fraction becomes 0–255 rounded to nearest: 0.5 gives 128 and 1.0 gives 255.
        // Red, green and blue are passed through unchanged.
        return Color.argb((int) (colorValue.alpha * 255 + 0.5f), colorValue.red, colorValue.green,
                colorValue.blue);
    }

    private void applyTextStyle(@NonNull TextView textView, @NonNull TextContent textPayload) {
        // Shared by buttons and text views; turning all-caps off keeps button text as written,
        // since button styles may capitalise it.
        textView.setText(textPayload.content);
        textView.setAllCaps(false);
    }

    // value is a percentage of base
    private int scaleValue(double value, int base) {
        // Integer truncation: 25 of 1080 gives 270, and 33.3 of 1080 gives 359.64, truncated to
        // 359.
        return (int) (value * base / 100);
    }

    private Spacing transformMargin(@NonNull MarginValues value) {
        // Same rule as applyMargins, but it returns a Spacing for LinearLayout params and logs the
        // result.
        Spacing spacing = new Spacing(value.left == 0.0 ? 0 : scaleValue(value.left, deviceDimensions.width),
                value.right == 0.0 ? 0 : scaleValue(value.right, deviceDimensions.width),
                value.top == 0.0 ? 0 : scaleValue(value.top, deviceDimensions.height),
                value.bottom == 0.0 ? 0 : scaleValue(value.bottom, deviceDimensions.height));
        sdkInstance.logger.log(() -> transformMarginMessage(spacing));
        return spacing;
    }

    private Spacing transformPadding(@NonNull PaddingValues value) {
        // Identical scaling to transformMargin, used for view padding; padding is therefore also a
        // percentage of the screen, not dp.
        Spacing spacing = new Spacing(value.left == 0.0 ? 0 : scaleValue(value.left, deviceDimensions.width),
                value.right == 0.0 ? 0 : scaleValue(value.right, deviceDimensions.width),
                value.top == 0.0 ? 0 : scaleValue(value.top, deviceDimensions.height),
                value.bottom == 0.0 ? 0 : scaleValue(value.bottom, deviceDimensions.height));
        sdkInstance.logger.log(() -> transformPaddingMessage(spacing));
        return spacing;
    }

    private void applyOrientationGravity(@NonNull LinearLayout.LayoutParams layoutParams,
            @NonNull Orientation orientation) {
        // Only children of vertical layouts get horizontal centring; in horizontal layouts the
        // parent's own gravity handles it.
        if (Orientation.VERTICAL == orientation) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
    }

    private Dimension measureView(@NonNull View view) {
        // Measuring with no size limit yields the view's natural size for its current content,
        // which callers compare against style sizes.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return new Dimension(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private Dimension computeDimensions(@NonNull SizeStyle sizeStyle) {
        // The width is always a percentage of the device width. A height of -2.0 marks
        // WRAP_CONTENT (-2 in pixels); any other height is a percentage of the device height.
        return new Dimension(scaleValue(sizeStyle.width, deviceDimensions.width),
                sizeStyle.height == -2.0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : scaleValue(sizeStyle.height, deviceDimensions.height));
    }

    private Bitmap scaleBitmap(@NonNull Bitmap initial, @NonNull Dimension dimensions) {
        // Filtering is on. A zero or negative size makes createScaledBitmap throw
        // IllegalArgumentException, which ends up in createInApp's catch.
        return Bitmap.createScaledBitmap(initial, dimensions.width, dimensions.height, true);
    }

    private ContainerChild findChildByType(
            @NonNull List<ContainerChild> children, @NonNull ChildType childType) {
        // Returns the first child of the requested type, or null when none exists; callers throw
        // on null.
        for (ContainerChild child : children) {
            if (child.type == childType) {
                return child;
            }
        }
        return null;
    }

    private int dpToPx(double dp) {
        // Truncates rather than rounds: 40dp at density 2.75 gives 110px exactly, and 15dp gives
        // 41.25, so 41.
        return (int)
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, (float) dp, activity.getResources().getDisplayMetrics());
    }

    private void setViewDimensionsPopUp(@NonNull View view, @NonNull SizeStyle style) {
        // Installs new RelativeLayout.LayoutParams, replacing any earlier params. Example: a style
        // of 80% by WRAP_CONTENT on a 1080px screen with content measured at 500px gives 864x500.
        Dimension campaignDimension = computeDimensions(style);
        sdkInstance.logger.log(() -> popUpCampaignDimensionMessage(campaignDimension));
        Dimension computedDimension = measureView(view);
        sdkInstance.logger.log(() -> popUpComputedDimensionMessage(computedDimension));
        campaignDimension.height = Math.max(campaignDimension.height, computedDimension.height);
        view.setLayoutParams(new RelativeLayout.LayoutParams(campaignDimension.width, campaignDimension.height));
    }

    private void applyBackgroundStyle(@NonNull LinearLayout baseLayout,
            @NonNull ContainerData data) {
        BackgroundStyle backgroundColor = data.background;
        if (backgroundColor != null && backgroundColor.color != null) {
            baseLayout.setBackgroundColor(argbColor(backgroundColor.color));
        }
        BorderData border = data.border;
        if (border != null) {
            GradientDrawable shape = buildGradientDrawable(border);
            if (data.background != null && data.background.color != null) {
                shape.setColor(argbColor(data.background.color));
            }
            setViewBackground(baseLayout, shape);
        }
    }

    private void applyContainerStyle(@NonNull RelativeLayout containerLayout, @NonNull ContainerData style,
            @NonNull Dimension campaignDimensions) throws ImageDownloadException {
        // Without a background object the method returns before the border padding, the image and
        // the shape, so the layout keeps no style at all.
        if (style.background == null) {
            return;
        }
        int borderWidth = 0;
        BorderData border = style.border;
        if (border != null) {
            // The width is cast to int before the density is applied: 1.5dp at density 3 gives 1 ×
            // 3 = 3px.
            borderWidth = (int) ((int) border.width * density);
        }
        if (borderWidth != 0) {
            // The existing padding is read back and widened by the border width on every side, so
            // content sits inside the stroke.
            Spacing padding = new Spacing(containerLayout.getPaddingLeft(), containerLayout.getPaddingRight(),
                    containerLayout.getPaddingTop(), containerLayout.getPaddingBottom());
            containerLayout.setPadding(padding.left + borderWidth, padding.top + borderWidth,
                    padding.right + borderWidth, padding.bottom + borderWidth);
        }
        if (style.background.image != null) {
            ImageView backgroundImage = new ImageView(context);
            backgroundImage.setLayoutParams(
                    new RelativeLayout.LayoutParams(campaignDimensions.width, campaignDimensions.height));
            if (ImageUtils.isGif(style.background.image) && !GifSupport.isGifSupported()) {
                sdkInstance.logger.logWithLevel(2, () -> gifStyleMessage());
                throw new UnsupportedOperationException("library not support gif not added.");
            }
            if (ImageUtils.isGif(style.background.image)) {
                File file = mediaLoader.getGifFile(style.background.image, campaign.getCampaignId());
                if (file == null || !file.exists()) {
                    throw new ImageDownloadException("Gif Download failure");
                }
                // The Glide load runs later on the shared main-thread handler; failures are only
                // logged in loadGifAnimation.
                MainThreadHolder.mainThread.getHandler().post(() -> loadGifAnimation(file, backgroundImage));
            } else {
                Bitmap image = mediaLoader.getImage(context, style.background.image, campaign.getCampaignId());
                if (image == null) {
                    throw new ImageDownloadException("Image Download failure");
                }
                backgroundImage.setImageBitmap(image);
                // FIT_XY stretches the bitmap to the campaign dimensions without keeping its
                // aspect ratio.
                backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            containerLayout.addView(backgroundImage);
        }
        // Set in both the image and no-image cases, so the colour and border always come from this
        // drawable.
        GradientDrawable shape = new GradientDrawable();
        ColorValue backgroundColor = style.background.color;
        if (backgroundColor != null) {
            shape.setColor(argbColor(backgroundColor));
        }
        BorderData containerBorder = style.border;
        if (containerBorder != null) {
            applyCornerAndStroke(containerBorder, shape);
        }
        setViewBackground(containerLayout, shape);
    }

    private void attachBackHandler(@NonNull View inAppView) {
        sdkInstance.logger.log(() -> backPressSetMessage());
        // Embedded templates get no key handling, so the back key passes to the host screen.
        if (campaign.getTemplateType().equals("EMBEDDED")) {
            sdkInstance.logger.log(() -> backPressEmbeddedMessage());
            return;
        }
        // The view has to be focused for its OnKeyListener to receive key events.
        inAppView.setFocusable(true);
        inAppView.setFocusableInTouchMode(true);
        inAppView.requestFocus();
        inAppView.setOnKeyListener((view, i, keyEvent) -> onBackKey(view, i, keyEvent));
    }

    /**
     * Only a back key-down is consumed: it applies any exit animation, removes the view from its
     * parent and dismisses the campaign. Other keys and key-up events return false. If anything
     * throws, for example when the view has no parent, the error is logged and the event is not
     * consumed.
     */
    private boolean onBackKey(@NonNull View view, int keyCode, @NonNull KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    sdkInstance.logger.log(() -> onKeyEmptyMessage());
                    AnimationData animationData = ((ContainerData) campaign.getPrimaryContainer().style).animation;
                    // An exitAnimation of -1 means none, as with the entry animation.
                    if (animationData != null && animationData.exitAnimation != -1) {
                        Animation animationSlide = AnimationUtils.loadAnimation(context, animationData.exitAnimation);
                        animationSlide.setFillAfter(true);
                        view.setAnimation(animationSlide);
                    }
                    ((ViewGroup) view.getParent()).removeView(view);
                    dismisser.dismiss(sdkInstance, campaign);
                    return true;
                }
            }
        } catch (Exception e) {
            sdkInstance.logger.logThrowable(1, e, () -> onKeyMessage());
        }
        return false;
    }

    private void loadGifAnimation(@NonNull File file, @NonNull ImageView gifImageView) {
        // Runs on the main thread after applyContainerStyle posts it; a load error is logged and
        // leaves the background image empty.
        try {
            ((RequestBuilder) Glide.with(context).asGif().load(file).e()).into(gifImageView);
        } catch (Exception e) {
            sdkInstance.logger.logThrowable(1, e, () -> styleContainerBlankMessage());
        }
    }

    private void loadGifPreview(@NonNull File gifFile, @NonNull ImageView imageView) {
        // Runs on the main thread after createImageView posts it; a load error is logged and
        // leaves the image widget empty.
        try {
            Glide.with(context).asGif().load(gifFile).into(imageView);
        } catch (Exception e) {
            sdkInstance.logger.logThrowable(1, e, () -> styleContainerEmptyMessage());
        }
    }

    private void addActions(@NonNull View view, List<InAppAction> actions) {
        // Null actions leave the view without a listener. An empty list still installs one, which
        // then does nothing when clicked.
        if (actions == null) {
            sdkInstance.logger.log(() -> noActionTypeMessage());
        } else {
            sdkInstance.logger.log(() -> addActionMessage(actions));
            ViewUtils.setOnClickListener(
                    view,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new executor is made on each click, and actions run in list order,
                            // each against the root view.
                            ActionExecutor actionExecutor = new ActionExecutor(activity, sdkInstance);
                            for (InAppAction obj : actions) {
                                sdkInstance.logger.log(() -> clickMessage(obj));
                                actionExecutor.onActionPerformed(inAppView, obj, campaign);
                            }
                        }

                        private String clickMessage(@NonNull InAppAction obj) {
                            return "InApp_6.8.0_ViewEngine onClick() : Will execute actionType: " + obj;
                        }
                    });
        }
    }

    /**
     * Message builders supplied to the logger as lambdas; the non-static ones read campaign and
     * device fields.
     */
    @NonNull
    private String createStartMessage() {
        return "InApp_6.8.0_ViewEngine createInApp() : Will try to create in-app view for campaign-id: "
                + campaign.getCampaignId();
    }

    @NonNull
    private String deviceDimensionsMessage() {
        return "InApp_6.8.0_ViewEngine createInApp() : Device Dimensions: "
                + deviceDimensions
                + " Status Bar height: "
                + statusBarHeight;
    }

    @NonNull
    private static String creationCompleteMessage() {
        return "InApp_6.8.0_ViewEngine createInApp() : InApp creation complete, returning created view.";
    }

    @NonNull
    private static String createEmptyMessage() {
        // Holds only the method prefix; the logged throwable carries the details.
        return "InApp_6.8.0_ViewEngine createInApp() : ";
    }

    @NonNull
    private static String primaryContainerEmptyMessage() {
        return "InApp_6.8.0_ViewEngine createPrimaryContainer() : ";
    }

    @NonNull
    private static String primaryContainerDimensionMessage(@NonNull Dimension dimensions) {
        return "InApp_6.8.0_ViewEngine createPrimaryContainer() : Campaign Dimension: " + dimensions;
    }

    @NonNull
    private static String primaryComputedDimensionMessage(@NonNull Dimension dimensions) {
        return "InApp_6.8.0_ViewEngine createPrimaryContainer() : Computed Dimension: " + dimensions;
    }

    @NonNull
    private static String popUpDimensionsMessage(@NonNull Dimension dimensions) {
        return "InApp_6.8.0_ViewEngine createPopUp() : Pop up view Dimensions: " + dimensions;
    }

    @NonNull
    private String containerMessage(@NonNull ContainerModel containerModel) {
        return "InApp_6.8.0_ViewEngine createContainer() : " + containerModel.style;
    }

    @NonNull
    private String styleContainerEmptyMessage() {
        return "InApp_6.8.0_ViewEngine styleContainer() : ";
    }

    @NonNull
    private String styleContainerBlankMessage() {
        return "InApp_6.8.0_ViewEngine styleContainer() : ";
    }

    @NonNull
    private static String widgetSkippedMessage(@NonNull WidgetModel widget) {
        return "InApp_6.8.0_ViewEngine createContainer() : "
                + "Display type of widget is false. Will not create widget. "
                + widget;
    }

    @NonNull
    private static String containerSkippedMessage(@NonNull ContainerModel childContainer) {
        return "InApp_6.8.0_ViewEngine createContainer() : "
                + "Display type of container is false. Will not create container. "
                + childContainer;
    }

    @NonNull
    private static String widgetCreatingMessage(@NonNull WidgetModel model) {
        return "InApp_6.8.0_ViewEngine createWidget() : Creating widget: " + model;
    }

    @NonNull
    private static String closeButtonMessage(@NonNull WidgetModel closeButton) {
        return "InApp_6.8.0_ViewEngine createCloseButton() : Will create close button. " + closeButton;
    }

    @NonNull
    private static String createButtonMessage(@NonNull WidgetModel button) {
        return "InApp_6.8.0_ViewEngine createButton() : Will create button widget " + button;
    }

    @NonNull
    private static String textViewMessage(@NonNull WidgetModel textWidget) {
        return "InApp_6.8.0_ViewEngine createTextView() : Will create text widget: " + textWidget;
    }

    @NonNull
    private static String imageViewMessage(@NonNull WidgetModel imageWidget) {
        return "InApp_6.8.0_ViewEngine createImageView() : Will create this widget: " + imageWidget;
    }

    @NonNull
    private static String ratingBarMessage(@NonNull WidgetModel ratingWidget) {
        return "InApp_6.8.0_ViewEngine createRatingBar() : Will create rating widget: " + ratingWidget;
    }

    @NonNull
    private static String backPressSetMessage() {
        return "InApp_6.8.0_ViewEngine handleBackPress() : will set back press handling.";
    }

    @NonNull
    private static String backPressEmbeddedMessage() {
        return "InApp_6.8.0_ViewEngine handleBackPress() : ignoring for embedded view.";
    }

    @NonNull
    private static String onKeyEmptyMessage() {
        return "InApp_6.8.0_ViewEngine handleBackPress() : on back button pressed";
    }

    @NonNull
    private static String onKeyMessage() {
        return "InApp_6.8.0_ViewEngine onKey() : ";
    }

    @NonNull
    private static String popUpCampaignDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine setViewDimensionsPopUp() : Campaign Dimension " + dimension;
    }

    @NonNull
    private static String popUpComputedDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine setViewDimensionsPopUp() : Computed dimension: " + dimension;
    }

    @NonNull
    private static String imageRealDimensionsMessage(@NonNull ImageWidgetData model) {
        // The real sizes are cast to int only for display; the aspect calculation in
        // createImageView uses the original values.
        return "InApp_6.8.0_ViewEngine createImageView() : "
                + "Real dimensions: "
                + new Dimension((int) model.realWidth, (int) model.realHeight);
    }

    @NonNull
    private static String imageDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createImageView() : Campaign Dimension: " + dimension;
    }

    @NonNull
    private static String imageCampaignDimensionsMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createImageView() : Campaign Dimensions: " + dimension;
    }

    @NonNull
    private static String imageSizeMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createImageView() : Image dimensions: " + dimension;
    }

    @NonNull
    private static String imageFinalSizeMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createImageView() : Final dimensions: " + dimension;
    }

    @NonNull
    private static String imageFinalDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createImageView() : Final Dimensions: " + dimension;
    }

    @NonNull
    private static String gifUnsupportedMessage() {
        return "InApp_6.8.0_ViewEngine createImageView() : Image is of gif type, gif dependency not add";
    }

    @NonNull
    private static String gifStyleMessage() {
        return "InApp_6.8.0_ViewEngine styleContainer() : Image is of gif type, gif dependency not add";
    }

    @NonNull
    private static String textDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createTextView() : Campaign Dimension: " + dimension;
    }

    @NonNull
    private static String textPaddingMessage(@NonNull Spacing padding) {
        return "InApp_6.8.0_ViewEngine createTextView() : Padding: " + padding;
    }

    @NonNull
    private static String textFinalDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createTextView() : Final Dimensions: " + dimension;
    }

    @NonNull
    private static String ratingDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createRatingBar() : Campaign dimensions: " + dimension;
    }

    @NonNull
    private static String buttonStyleMessage(@NonNull ButtonStyleData style) {
        return "InApp_6.8.0_ViewEngine createButton() : Style: " + style;
    }

    @NonNull
    private static String buttonDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createButton() : Campaign Dimension: " + dimension;
    }

    @NonNull
    private static String buttonPaddingMessage(@NonNull Spacing padding) {
        return "InApp_6.8.0_ViewEngine createButton() : Padding: " + padding;
    }

    @NonNull
    private static String buttonFinalDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createButton() : Final Dimensions: " + dimension;
    }

    @NonNull
    private static String buttonMinHeightMessage(int dimension) {
        return "InApp_6.8.0_ViewEngine createButton() : Minimum height for widget: " + dimension;
    }

    @NonNull
    private static String buttonComputedDimensionMessage(@NonNull Dimension dimension) {
        return "InApp_6.8.0_ViewEngine createButton() : Calculated Dimensions: " + dimension;
    }

    @NonNull
    private static String noActionTypeMessage() {
        return "InApp_6.8.0_ViewEngine addAction() : View does not have any actionType.";
    }

    @NonNull
    private static String addActionMessage(@NonNull List<InAppAction> actions) {
        return "InApp_6.8.0_ViewEngine addAction() : Will try to execute actionType: " + actions;
    }

    @NonNull
    private static String transformMarginMessage(@NonNull Spacing margin) {
        return "InApp_6.8.0_ViewEngine transformMargin() : Margin: " + margin;
    }

    @NonNull
    private static String transformPaddingMessage(@NonNull Spacing padding) {
        return "InApp_6.8.0_ViewEngine transformPadding() : Padding: " + padding;
    }
}
