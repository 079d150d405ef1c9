/*
 * Shows a dialog with a grid of shape icons; on OK it inserts the chosen shape into the slide view
 * and switches the current slide view to shape-editing mode. The constructor inflates the layout
 * and binds each icon to a ShapeTag holding a shape type name, optional head and tail styles, a
 * default size and a connector flag; the icons are collected in shapeViews and share one click
 * listener. A click clears every highlight, greys the chosen icon and keeps it in selectedView,
 * which the OK listener reads. getInstance keeps one instance per process, and show() clears the
 * highlights before each display.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice_eng.R;

import java.util.HashMap;

import unnamed.ShapeInfo;

/**
 * Dialog that lets the user pick a shape to insert into the slide view.
 */
public final class ShapePickerDialog {
    /**
     * Activity the dialog was built with; the OK listener casts it to Presentation, so it must be
     * one.
     */
    Context context;
    CustomDialog dialog;
    EditText textInput;
    /**
     * Icon last clicked, or null when none has been picked yet.
     */
    ImageView selectedView;
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static ShapePickerDialog sharedInstance = null;

    /**
     * Shape icons keyed by their view id.
     */
    private HashMap<Integer, View> shapeViews = new HashMap<Integer, View>();

    /**
     * Describes the shape bound to one icon.
     */
    final class ShapeTag {
        /**
         * Line-end styles passed to ShapeInfo; null for none, or "arrow" in the connector entries.
         */
        String headStyle;
        String tailStyle;
        String shapeType;
        /**
         * Filled in by bindShapeItem, not by the constructor.
         */
        int iconRes;
        boolean isConnector;
        /**
         * Default size for the inserted shape: 100 by 100 for most entries, 150 wide for the
         * left-right arrow and 150 tall for the up-down arrow.
         */
        int width;
        int height;

        public ShapeTag(String shapeType, String headStyle, String tailStyle,
                int width, int height, boolean isConnector) {
            this.shapeType = shapeType;
            this.headStyle = headStyle;
            this.tailStyle = tailStyle;
            this.width = width;
            this.height = height;
            this.isConnector = isConnector;
        }
    }

    /**
     * Marks the clicked icon as selected.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every highlight is cleared first, so only one icon is grey at a time.
            clearSelection();
            // The cast holds because only ImageViews are bound through bindShapeItem.
            selectedView = (ImageView) v;
            selectedView.setBackgroundColor(Color.GRAY);
        }
    };

    /**
     * Inserts the selected shape and switches the slide view to shape editing.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // With no icon chosen nothing is inserted and cancel is not called.
            if (selectedView != null) {
                // The tag set in bindShapeItem carries the shape's parameters into a new
                // ShapeInfo.
                ShapeTag tag = (ShapeTag) selectedView.getTag();
                ShapeInfo shape = new ShapeInfo(tag.shapeType, tag.headStyle,
                        tag.tailStyle, tag.width, tag.height, tag.isConnector);
                ((Presentation) context).getSlideView().addShape(shape);
                ((Presentation) context).getWorkspace().getEditPanel()
                        .getCurrentSlideView().setEditStatusMode(SlideView.EditStatusMode.SHAPE);
                // The dialog is cancelled only after the shape is added and the edit mode is set.
                dialog.cancel();
            }
        }
    };

    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialog.cancel();
        }
    };

    /**
     * Gives every bound icon the same listener; it has to run after all bindShapeItem calls, which
     * is why the constructor calls it last.
     */
    private void registerClickListeners() {
        for (int viewId : shapeViews.keySet()) {
            shapeViews.get(viewId).setOnClickListener(itemClickListener);
        }
    }

    /**
     * A background resource of 0 removes the background, undoing the grey highlight.
     */
    private void clearSelection() {
        for (int viewId : shapeViews.keySet()) {
            ((ImageView) shapeViews.get(viewId)).setBackgroundResource(0);
        }
    }

    /**
     * Create pick dialog with contexts(activity).
     * @param context
     *        the activity that invoke the dialog.
     */
    public ShapePickerDialog(Context context) {
        View contentView;
        LayoutInflater inflater;
        View shapeGridView;
        this.context = context;

        dialog = new CustomDialog(this.context, CustomDialog.Style.CUSTOM_VIEW);
        inflater = LayoutInflater.from(this.context);
        // Inflated with no parent, then set as the dialog's whole custom view.
        contentView = inflater.inflate(R.layout.shape_popup_window, null);
        dialog.setCustomView(contentView);
        dialog.setPositiveButton(R.string.public_ok, confirmListener);
        dialog.setNegativeButton(R.string.public_cancel,
                cancelListener);
        dialog.setTitleIcon(R.drawable.public_warn);
        // The title joins two strings with no separator between them.
        dialog.setTitleText(this.context.getResources().getString(R.string.public_edit_mode) + 
                this.context.getResources().getString(R.string.ss_shape_insert_shape));
        textInput = (EditText) contentView.findViewById(R.id.ss_shape_input);
        // Every icon below is looked up inside this grid view by its id.
        shapeGridView = contentView.findViewById(R.id.ss_shape_grid_view);
        // Connector entries first: a plain line, an arrow at the tail, arrows at both ends, and an
        // elbow connector.
        bindShapeItem(shapeGridView, R.id.shape_line, R.drawable.shape_line,
                new ShapeTag("line", null, null, 100, 100, true));
        bindShapeItem(shapeGridView, R.id.shape_line_arrow, R.drawable.shape_line_arrow,
                new ShapeTag("straightConnector1", null, "arrow", 100, 100, true));
        bindShapeItem(shapeGridView, R.id.shape_line_double_arrow,
                R.drawable.shape_line_double_arrow,
                new ShapeTag("straightConnector1", "arrow", "arrow", 100, 100, true));
        bindShapeItem(shapeGridView, R.id.shape_bent_line,
                R.drawable.shape_bent_line,
                new ShapeTag("bentConnector3", null, null, 100, 100, true));
        
        
        // Closed shapes from here on, all with isConnector false.
        bindShapeItem(shapeGridView, R.id.shape_rectangle, R.drawable.shape_rectangle,
                new ShapeTag("rect", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_rounded_rectangle,
                R.drawable.shape_rounded_rectangle,
                new ShapeTag("roundRect", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_ellipse, R.drawable.shape_ellipse,
                new ShapeTag("ellipse", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_triangle, R.drawable.shape_triangle,
                new ShapeTag("triangle", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_diamond, R.drawable.shape_diamond,
                new ShapeTag("diamond", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_pentagon, R.drawable.shape_pentagon,
                new ShapeTag("pentagon", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_hexagon, R.drawable.shape_hexagon,
                new ShapeTag("hexagon", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_cylinder, R.drawable.shape_cylinder,
                new ShapeTag("can", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_cube, R.drawable.shape_cube,
                new ShapeTag("cube", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_pulse, R.drawable.shape_pulse,
                new ShapeTag("plus", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_left_arrow, R.drawable.shape_left_arrow,
                new ShapeTag("leftArrow", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_right_arrow, R.drawable.shape_right_arrow,
                new ShapeTag("rightArrow", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_up_arrow, R.drawable.shape_up_arrow,
                new ShapeTag("upArrow", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_down_arrow, R.drawable.shape_down_arrow,
                new ShapeTag("downArrow", null, null, 100, 100, false));
        // Wider than tall: 150 by 100.
        bindShapeItem(shapeGridView, R.id.shape_left_right_arrow,
                R.drawable.shape_left_right_arrow,
                new ShapeTag("leftRightArrow", null, null, 150, 100, false));
        // Taller than wide: 100 by 150.
        bindShapeItem(shapeGridView, R.id.shape_up_down_arrow,
                R.drawable.shape_up_down_arrow,
                new ShapeTag("upDownArrow", null, null, 100, 150, false));
        bindShapeItem(shapeGridView, R.id.shape_quad_arrow,
                R.drawable.shape_quad_arrow,
                new ShapeTag("quadArrow", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_pentagon_arrow,
                R.drawable.shape_pentagon_arrow,
                new ShapeTag("homePlate", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_rectangular_callout,
                R.drawable.shape_rectangular_callout,
                new ShapeTag("wedgeRectCallout", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_rounded_rectangular_callout,
                R.drawable.shape_rounded_rectangular_callout,
                new ShapeTag("wedgeRoundRectCallout", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_oval_callout, R.drawable.shape_oval_callout,
                new ShapeTag("wedgeEllipseCallout", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_five_star, R.drawable.shape_five_star,
                new ShapeTag("star5", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_thirty_two_star,
                R.drawable.shape_thirty_two_star,
                new ShapeTag("star32", null, null, 100, 100, false));
        bindShapeItem(shapeGridView, R.id.shape_wave, R.drawable.shape_wave,
                new ShapeTag("ribbon2", null, null, 100, 100, false));
        // Runs after every icon has been bound, so each one gets the click listener.
        registerClickListeners();
    }

    private void bindShapeItem(View container, int viewId, int iconRes,
            ShapeTag shapeTag) {
        ImageView shapeIcon;
        // The icon resource is recorded in the tag and also set on the view.
        shapeTag.iconRes = iconRes;
        shapeIcon = (ImageView) container.findViewById(viewId);
        shapeIcon.setImageResource(iconRes);
        shapeIcon.setTag(shapeTag);
        if (shapeIcon != null) {
            shapeViews.put(viewId, shapeIcon);
        }
    }

    /**
     * Returns the shared dialog, creating it with the given context on first use.
     */
    public static ShapePickerDialog getInstance(Context activity) {
        // Another activity (a later deck) gets its own dialog: the one of a closed deck added the
        // shapes to that deck's slide view.
        if (sharedInstance == null || sharedInstance.context != activity) {
            sharedInstance = new ShapePickerDialog(activity);
        }
        return sharedInstance;
    }

    /**
     * Show the pick dialog.
     */
    public final void show() {
        // Highlights from an earlier showing are cleared each time before the dialog appears.
        clearSelection();
        selectedView = null;
        dialog.show();
    }
}
