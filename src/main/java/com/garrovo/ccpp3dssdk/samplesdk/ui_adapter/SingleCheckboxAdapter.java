/*
 * Binds a list of string options in which at most one row is selected, shown by swapping a checked
 * and an unchecked image. selectedPosition holds the choice, and -1 means none. A tap on a row's
 * parent layout, or a call to setSelection, changes it, and notifyDataSetChanged redraws every
 * row. Recycled row views keep their view holder in the view tag.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garrovo.ccpp3dssdk.R;

import java.util.ArrayList;

public class SingleCheckboxAdapter extends ArrayAdapter<String> {
    private Activity activity;

    private ArrayList<String> myData;
    /**
     * -1 matches no row, so every row starts unchecked.
     */
    private int selectedPosition = -1;

    /**
     * The listener captures the position at bind time. getView attaches a new one each time
     * because a recycled row may now show another position.
     */
    private View.OnClickListener onStateChangedListener(final int clickedPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = clickedPosition;
                notifyDataSetChanged();
            }
        };
    }

    public int getSelection() {
        return selectedPosition;
    }

    /**
     * The index is not checked. A value outside the list simply matches no row, so all rows show
     * unchecked.
     */
    public void setSelection(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    /**
     * @param context activity
     * @param layoutResourceId resource
     * @param objects data
     */
    public SingleCheckboxAdapter(Activity context, int layoutResourceId, ArrayList<String> objects) {
        super(context, layoutResourceId, objects);
        this.activity = context;
        this.myData = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleCheckboxViewHolder holder = null;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Views are inflated once per new row. Reused rows take their holder from the tag
            // instead of repeating the findViewById lookups.
            convertView = inflater.inflate(R.layout.checkbox_adapter, parent, false);
            holder = new SingleCheckboxViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SingleCheckboxViewHolder) convertView.getTag();
        }

        holder.unchecked.setTag(position);
        holder.checked.setTag(position);
        holder.optionLabel.setText(getItem(position));

        // For example, with selectedPosition 2, rows 0 and 1 show the unchecked image and row 2
        // shows the checked one. Both branches set both images because recycled views keep their
        // old visibility.
        if (position == selectedPosition) {
            holder.unchecked.setVisibility(View.GONE);
            holder.checked.setVisibility(View.VISIBLE);

        } else {
            holder.unchecked.setVisibility(View.VISIBLE);
            holder.checked.setVisibility(View.GONE);
        }

        holder.parent.setOnClickListener(onStateChangedListener(position));

        return convertView;
    }

    public static class SingleCheckboxViewHolder {
        public AppCompatImageView unchecked;
        public AppCompatImageView checked;
        private TextView optionLabel;
        private LinearLayout parent;

        public SingleCheckboxViewHolder(View v) {
            unchecked = v.findViewById(R.id.unchecked);
            checked = v.findViewById(R.id.checked);
            optionLabel = v.findViewById(R.id.name);
            parent = v.findViewById(R.id.parent);
        }

    }
}
