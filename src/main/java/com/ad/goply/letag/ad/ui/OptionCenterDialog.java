/*
 * Builds a title-less dialog holding a ListView of the given strings. Item clicks go to whichever
 * listener is stored at click time, so the listener may be set, replaced or cleared at any moment.
 * dismiss closes the dialog from the latest show.
 */
package com.ad.goply.letag.ad.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A centred dialog listing one line per item. The click listener may be set after show().
 */
public class OptionCenterDialog {
    /**
     * Each show() replaces this reference, so dismiss closes only the most recent dialog and an
     * earlier one stays open.
     */
    private Dialog dialog = null;
    private AdapterView.OnItemClickListener itemClickListener = null;

    public void show(Activity context, ArrayList<String> items) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is read on every click rather than captured at show(), which lets
                // setItemClickListener come later. With no listener a click does nothing, and the
                // dialog is never closed by a click.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
