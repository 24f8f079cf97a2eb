/*
 * Shows a list of id/text pairs taken from a map, either inside a ZyDialog or inside an AndroidX
 * AlertDialog, with an optional checked row and an optional disabled row. The constructors copy
 * the map into DialogItem entries and build a ListView bound to the inner adapter, and
 * buildDialogLayer or createDialog then wraps that list. checkedPosition, disabledPosition and
 * style are shared with the adapter, and the setters call notifyDataSetChanged so the visible rows
 * are rebuilt. The AlertDialog from createDialog is held in a field until its dismiss callback
 * clears it.
 */
package com.cybevia.muyujy.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.ui.view.SmoothCheckBox;

import java.util.ArrayList;
import java.util.Map;

/**
 * 简单的List Dialog，可用ZyDialog或AlertDialog显示
 */
public class ListDialog {

    /**
     * dialog样式(普通、选择项)
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_CHECK= 1;

    public Context context;
    private ArrayList<DialogItem> items;
    private ItemAdapter adapter;
    public ListView listView;
    public RelativeLayout rootLayout;
    /**
     * Both positions are list indexes, not item ids, and -1 means none.
     */
    private int checkedPosition = -1;
    private int disabledPosition = -1;
    /**
     * Set by createDialog and cleared when that dialog is dismissed; dismiss() acts only on this
     * dialog.
     */
    private AlertDialog dialog = null;
    private int style;

    public class DialogItem {
        /**
         * Holds the map key, and the adapter reports it as the row id.
         */
        Integer id;
        String text;

        public DialogItem(String text) {
            this(0, text);
        }

        public DialogItem(Integer id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    public ListDialog(Map<Integer, String> items) {
        this(items, -1);
    }

    public ListDialog(Context context, Map<Integer, String> items) {
        this(context, items, -1);
    }

    /**
     * A null map leaves items null, which the adapter treats as an empty list with a count of 0.
     */
    public ListDialog(Map<Integer, String> items, int checkedPosition) {
        if(items != null) {
            this.items = buildItems(items, checkedPosition);
        }
        this.checkedPosition = checkedPosition;
        this.style = STYLE_NORMAL;
        initListView();
    }

    public ListDialog(Context context, Map<Integer, String> items, int checkedPosition) {
        if(items != null) {
            this.items = buildItems(items, checkedPosition);
        }
        this.checkedPosition = checkedPosition;
        this.style = STYLE_NORMAL;
        initListView();
    }

    /**
     * Entries follow the map's own iteration order, so a HashMap gives no defined order while a
     * TreeMap keeps keys sorted. For example, the TreeMap {3:"A", 7:"B"} gives positions 0 and 1
     * with ids 3 and 7.
     */
    private ArrayList<DialogItem> buildItems(Map<Integer, String> items, int checkedPosition) {
        final int size = items.size();
        ArrayList<DialogItem> itemArrayList = new ArrayList<DialogItem>();
        Object[] keys = items.keySet().toArray();
        for (int i = 0; i < size; i++) {
            itemArrayList.add( new DialogItem((int)keys[i], items.get(keys[i])));
        }
        return itemArrayList;
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            } else
                return null;
        }

        /**
         * Returns the map key as the row id and falls back to the position when the entry is null.
         * In the example above, position 1 yields id 7.
         */
        @Override
        public long getItemId(int position) {
            if (items != null && items.get(position) != null) {
                return items.get(position).id;
            } else {
                return position;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the public rootLayout field ends up
            // pointing at the row that was built last.
            View view = LayoutInflater.from(AppState.getAppContext()).inflate(R.layout.dialog_list_item, parent, false);
            rootLayout = view.findViewById(R.id.rl_root);
            TextView textView = view.findViewById(R.id.tv_content);
            SmoothCheckBox smoothCheckBox = view.findViewById(R.id.sc_check);
            View line = view.findViewById(R.id.view_line);
            boolean enable = position != disabledPosition;

            Drawable backgroundDrawable = null;
            // The background is chosen by position: a single row is rounded on every side, the
            // first row is rounded at the top, the last row at the bottom, and middle rows get the
            // plain background. With 3 rows, for example, position 2 takes the bottom shape.
            if ( getCount() == 1) {
                backgroundDrawable = AppState.getAppResources().getDrawable(R.drawable.dialog_list_item_rectangle);
            } else if (getCount() > 1) {
                if (position == 0) {
                    backgroundDrawable = AppState.getAppResources().getDrawable(R.drawable.dialog_list_item_top_rectangle);
                } else if (position == getCount() - 1) {
                    backgroundDrawable = AppState.getAppResources().getDrawable(R.drawable.dialog_list_item_bottom_rectangle);
                } else {
                    backgroundDrawable = AppState.getAppResources().getDrawable(R.drawable.dialog_list_item_bg);
                }
            }

            // A disabled row replaces that choice with the flat normal background.
            if (!enable) {
                backgroundDrawable = AppState.getAppResources().getDrawable(R.drawable.dialog_list_item_rectangle_normal);
            }
            rootLayout.setBackgroundDrawable(backgroundDrawable);
            DialogItem item = items.get(position);
            textView.setText(item.text);
            // In STYLE_CHECK only the checked row is made visible here, and the other rows are
            // animated to unchecked.
            switch (style) {
                case STYLE_NORMAL:
                    smoothCheckBox.setVisibility(View.GONE);
                    break;
                case STYLE_CHECK:
                    if(checkedPosition == position) {
                        smoothCheckBox.setVisibility(View.VISIBLE);
                        smoothCheckBox.setChecked(true, true);
                    } else {
                        smoothCheckBox.setChecked(false, true);
                    }
                    break;
            }
            // The last row hides its separator line with INVISIBLE, so the row keeps its height.
            if (position == getCount() - 1) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            // A disabled row gets grey text. Among enabled rows, the checked one gets the accent
            // color and the others get the secondary color.
            if (!enable) {
                textView.setTextColor(AppState.getAppResources().getColor(R.color.color_ffcbcbcb));
            } else {
                if (checkedPosition == position) {
                    textView.setTextColor(AppState.getAppResources().getColor(R.color.color_common_text_accent));
                } else {
                    textView.setTextColor(AppState.getAppResources().getColor(R.color.color_common_text_secondary));
                }
            }
            // A clickable row consumes its own touch, so the ListView reports no item click for
            // the disabled row. Enabled rows stay non-clickable and pass their clicks on to the
            // list.
            view.setClickable(!enable);
            return view;
        }
    }

    /**
     * The single ListView built by initListView is placed in a ZyDialog here, and an Android view
     * can have only one parent at a time.
     */
    public ZyDialog buildDialogLayer(Context context, OnListItemClickListener onItemClickListener) {
        return ZyDialog.builder(context)
                .setBackgroundRes(R.drawable.dialog_rectange_background)
                .setGravity(Gravity.CENTER)
                .setCustomView(getListView2())
                .setItemClickListener(onItemClickListener)
                .build();
    }

    public AlertDialog createDialog(Context context, final OnListItemClickListener itemListener) {
        return createDialog(context, itemListener, null);
    }

    public AlertDialog createDialog(Context context, final OnListItemClickListener itemListener,
                                       final DialogInterface.OnDismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The AlertDialog gets the same adapter and draws its own list. The listener receives a
        // null ZyDialog, the child at position minus the first visible position, and the map key
        // as the id. For example, position 5 with first visible position 3 gives child index 2.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int position) {
                itemListener.onItemClick(null, dialog.getListView(),
                        dialog.getListView().getChildAt(position - dialog.getListView().getFirstVisiblePosition()), position,
                        (int) adapter.getItemId(position));
            }
        });

        dialog = builder.create();

        // The decor view check and the width setting through AppDialogManager run each time the
        // dialog is shown.
        dialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        AppDialogManager.checkDecorView(dialog);
                        AppDialogManager.setDialogWidth(dialog);
                    }
                }
        );

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The caller's listener runs before the dialog field is cleared.
                if (listener != null) {
                    listener.onDismiss(dialogInterface);
                }
                dialog = null;
                // 延时发送消息码920008
                AppState.sendEmptyMessageDelayed(920008, 250L);
            }
        });
        return dialog;
    }

    public int getCheckedPosition(){
        return checkedPosition;
    }

    public ListView getListView2() {
        return listView;
    }

    /**
     * Called from every constructor, so adapter is set before any setter below can use it.
     */
    public void initListView() {
        listView = new ListView(AppState.getAppContext());
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(AppState.getAppResources().getDrawable(R.drawable.dialog_list_item_line));
        listView.setSelector(R.color.transparent);
        listView.setBackgroundResource(R.color.transparent);
        listView.setVerticalScrollBarEnabled(false);
        ZyDialog.markItemClickable(listView);
    }

    /**
     * Unlike selectPosition, this refreshes the rows even when the value has not changed.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        adapter.notifyDataSetChanged();
    }

    public void setStyle(int style) {
        // Only STYLE_NORMAL (0) and STYLE_CHECK (1) are accepted; any other value throws before
        // the field changes.
        if(style < 0 || style > 1){
            throw new RuntimeException("style must be 0, 1");
        }
        this.style = style;
        adapter.notifyDataSetChanged();
    }


    /**
     * Only one row can be disabled at a time, and -1 enables all rows.
     */
    public void setDisabledPosition(int disabledPosition) {
        this.disabledPosition = disabledPosition;
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only on a dialog from createDialog; a ZyDialog from buildDialogLayer is not tracked
     * here.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Refreshes only when the position actually changes.
     */
    public void selectPosition(int position){
        if(this.checkedPosition != position){
            this.checkedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }
}
