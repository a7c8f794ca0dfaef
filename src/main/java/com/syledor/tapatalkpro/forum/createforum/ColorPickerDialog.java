/*
 * Builds and shows a modal color chooser: 48 colors read from resources fill a four-column grid
 * inside an alert dialog. Each color int is paired by index with a "#rrggbb" style string, and
 * both go to the ColorPickListener. A swatch tap calls onColorPicked at once; OK calls
 * onColorConfirmed with whichever swatch the ColorAdapter holds as selected, if any. A color
 * string passed in that matches a generated one is preselected after the dialog appears.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.view.GridSpacingDecoration;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ColorPickerDialog {

    /**
     * Set by showColorPicker and read by the Cancel button to dismiss it.
     */
    AppCompatDialog dialog;
    ColorAdapter colorAdapter;
    ArrayList<Integer> colorValues = new ArrayList<>();
    /**
     * Appended to index for index as colorValues is walked, so position i in both lists names the
     * same color.
     */
    ArrayList<String> colorHexes = new ArrayList<>();
    ColorPickListener callback;
    private Context context;
    private RelativeLayout container;

    public ColorPickerDialog(Context context, ColorPickListener callback) {
        this.context = context;
        this.callback = callback;
    }

    private void setColorValues(ArrayList<Integer> colors) {
        colorValues = colors;
        Iterator iterator = colorValues.iterator();

        while (iterator.hasNext()) {
            Integer color = (Integer) iterator.next();
            // Integer.toHexString prints the ARGB bits without leading zeros; an opaque color such
            // as 0xFF336699 gives "ff336699", and dropping the first two characters leaves
            // "336699".
            String hex = String.valueOf(Integer.toHexString(color));
            // Only 8-character strings lose their alpha; a shorter string, from a leading byte
            // below 0x10, is kept whole.
            if (hex.length() == 8) {
                hex = hex.substring(2);
            }
            // Output is lowercase, which matters for the exact string match used to preselect.
            colorHexes.add("#" + hex);

        }
    }

    /**
     * originalColorHex preselects a swatch only on an exact, case-sensitive match with a generated
     * string such as "#336699"; forJumbotronEditing adds a Cancel button.
     */
    public final void showColorPicker(String originalColorHex, boolean forJumbotronEditing) {
        ArrayList<Integer> colors = new ArrayList<>();
        // Order here fixes swatch positions: index 0 is this first color, and ColorViewHolder
        // gives that position a different check mark.
        colors.add(ActivityCompat.getColor(context, R.color.background_gray_f8));
        colors.add(ActivityCompat.getColor(context, R.color.create_color2));
        colors.add(ActivityCompat.getColor(context, R.color.create_color3));
        colors.add(ActivityCompat.getColor(context, R.color.create_color4));
        colors.add(ActivityCompat.getColor(context, R.color.create_color5));
        colors.add(ActivityCompat.getColor(context, R.color.create_color6));
        colors.add(ActivityCompat.getColor(context, R.color.create_color7));
        colors.add(ActivityCompat.getColor(context, R.color.create_color8));
        colors.add(ActivityCompat.getColor(context, R.color.create_color9));
        colors.add(ActivityCompat.getColor(context, R.color.create_color10));
        colors.add(ActivityCompat.getColor(context, R.color.create_color11));
        colors.add(ActivityCompat.getColor(context, R.color.create_color12));
        colors.add(ActivityCompat.getColor(context, R.color.create_color13));
        colors.add(ActivityCompat.getColor(context, R.color.create_color14));
        colors.add(ActivityCompat.getColor(context, R.color.create_color15));
        colors.add(ActivityCompat.getColor(context, R.color.create_color16));
        colors.add(ActivityCompat.getColor(context, R.color.create_color17));
        colors.add(ActivityCompat.getColor(context, R.color.create_color18));
        colors.add(ActivityCompat.getColor(context, R.color.create_color19));
        colors.add(ActivityCompat.getColor(context, R.color.create_color20));
        colors.add(ActivityCompat.getColor(context, R.color.create_color21));
        colors.add(ActivityCompat.getColor(context, R.color.create_color22));
        colors.add(ActivityCompat.getColor(context, R.color.create_color23));
        colors.add(ActivityCompat.getColor(context, R.color.create_color24));
        colors.add(ActivityCompat.getColor(context, R.color.create_color25));
        colors.add(ActivityCompat.getColor(context, R.color.create_color26));
        colors.add(ActivityCompat.getColor(context, R.color.create_color27));
        colors.add(ActivityCompat.getColor(context, R.color.create_color28));
        colors.add(ActivityCompat.getColor(context, R.color.create_color29));
        colors.add(ActivityCompat.getColor(context, R.color.create_color30));
        colors.add(ActivityCompat.getColor(context, R.color.create_color31));
        colors.add(ActivityCompat.getColor(context, R.color.create_color32));
        colors.add(ActivityCompat.getColor(context, R.color.create_color33));
        colors.add(ActivityCompat.getColor(context, R.color.create_color34));
        colors.add(ActivityCompat.getColor(context, R.color.create_color35));
        colors.add(ActivityCompat.getColor(context, R.color.create_color36));
        colors.add(ActivityCompat.getColor(context, R.color.create_color37));
        colors.add(ActivityCompat.getColor(context, R.color.create_color38));
        colors.add(ActivityCompat.getColor(context, R.color.create_color39));
        colors.add(ActivityCompat.getColor(context, R.color.create_color40));
        colors.add(ActivityCompat.getColor(context, R.color.create_color41));
        colors.add(ActivityCompat.getColor(context, R.color.create_color42));
        colors.add(ActivityCompat.getColor(context, R.color.create_color43));
        colors.add(ActivityCompat.getColor(context, R.color.create_color44));
        colors.add(ActivityCompat.getColor(context, R.color.create_color45));
        colors.add(ActivityCompat.getColor(context, R.color.create_color46));
        colors.add(ActivityCompat.getColor(context, R.color.create_color47));
        colors.add(ActivityCompat.getColor(context, R.color.create_color48));
        // This same list object becomes colorValues and is shared with the ColorAdapter below.
        setColorValues(colors);

        // The RecyclerView sits centered in a wrap-content RelativeLayout that becomes the
        // dialog's custom view.
        container = new RelativeLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so this turns the centering rule on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        container.addView(recyclerView, layoutParams);

        // Taps are range-checked before indexing both lists, then forwarded with the matching int
        // and string.
        colorAdapter = new ColorAdapter(context, colorValues, new OnColorSelectedListener() {
            @Override
            public final void onColorSelected(int position) {
                if (position >= 0 && position < colorValues.size()) {
                    callback.onColorPicked(colorValues.get(position), colorHexes.get(position));
                }
            }
        });

        // Four columns, so the 48 colors fill 12 rows.
        GridLayoutManager manager = new GridLayoutManager(context, 4);

        GridSpacingDecoration decoration = new GridSpacingDecoration();
        // Five dp between swatches and twelve dp at the outer edges, converted to pixels for this
        // display.
        decoration.setItemSpacing(DisplayUtils.dpToPx(context, 5.0F));
        int space = DisplayUtils.dpToPx(context, 12.0F);
        // Set to the same four columns as the layout manager.
        decoration.setSpanCount(4);
        decoration.setEdgeSpacing(space);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(colorAdapter);
        recyclerView.addItemDecoration(decoration);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.select_a_color));
        builder.setView(container);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // OK with nothing selected, index -1, confirms nothing, though the dialog
                    // still closes.
                    int selectedIndex = colorAdapter.getSelectedIndex();
                    if (selectedIndex >= 0 && selectedIndex < colorValues.size()) {
                        callback.onColorConfirmed(colorValues.get(selectedIndex), colorHexes.get(selectedIndex));
                    }
                }
            }
        });
        // Back presses and outside taps cannot close it, so only OK, or Cancel when present, ends
        // it.
        builder.setCancelable(false);
        if (forJumbotronEditing) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Cancel closes without calling the callback, so no color is confirmed.
                    if (ColorPickerDialog.this.dialog != null) {
                        ColorPickerDialog.this.dialog.dismiss();
                    }
                }
            });
        }
        // Preselection happens after show(); setSelectedIndex redraws the grid with the original
        // color checked.
        dialog = builder.show();
        // A string not in the list, including null, leaves nothing selected.
        if (colorHexes.contains(originalColorHex)) {
            int selectedIndex = colorHexes.indexOf(originalColorHex);
            colorAdapter.setSelectedIndex(selectedIndex);
        }
    }

}
