/*
 * Builds modal AlertDialogs for the app: a one-button message, confirm/cancel prompts, two fixed
 * two-button prompts, and a list dialog where the user picks items. The list path runs from
 * showSingleChoiceDialog through the SingleChoiceDialog.create overloads into ChoiceDialog.create,
 * which wraps each item in a ChoiceItemWrap carrying its checked flag. That wrap list is shared by
 * the row adapter, by the row click listener that updates it, and by the positive-button listener
 * that collects the checked ids and reports them, or reports no choice. The AlertDialogs built
 * here turn off back-key and outside-touch dismissal, so a button press is the only way out.
 */
package com.bramelor.android.newfacepass.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bramelor.android.newfacepass.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogUtils {

    /**
     * Resolves the string resource and delegates, so both overloads produce the same dialog.
     */
    public static AlertDialog showOnlyMessageDialog(Context context, int msg,
            DialogInterface.OnClickListener onClickListener) {
        return showOnlyMessageDialog(context, context.getString(msg), onClickListener);
    }

    /**
     * Shows at once and returns the dialog; the single button sits in the negative slot, so the
     * listener sees which equal to BUTTON_NEGATIVE. A null listener still lets the button close
     * the dialog, as AlertDialog buttons dismiss on click.
     */
    public static AlertDialog showOnlyMessageDialog(Context context, String msg,
            DialogInterface.OnClickListener onClickListener) {
        // 初始化AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 顯示訊息
        builder.setMessage(msg);
        // 按下確定後
        builder.setNegativeButton(R.string.dialog_btn_Confirm, onClickListener);
        // 顯示
        AlertDialog dialog = builder.create();
        // Both calls are needed: the first blocks outside taps, the second blocks the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // 確認或取消用 Dialog
    public static AlertDialog showMessageDialog(Context context, String msg,
            DialogInterface.OnClickListener onClickListener) {
        // 初始化AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 顯示訊息
        builder.setMessage(msg);
        // 按下確定後
        builder.setPositiveButton(context.getText(R.string.dialog_btn_Confirm), onClickListener);
        // 按下取消後
        builder.setNegativeButton(context.getText(R.string.dialog_btn_Cancel), onClickListener);
        // 顯示
        AlertDialog dialog = builder.create();
        // One listener serves both buttons, so it must tell confirm from cancel by which:
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // 確認或取消用 Dialog
    public static AlertDialog showMessageDialog(Context context, String msg,
            final DialogInterface.OnClickListener onConfirmClickListener,
            DialogInterface.OnClickListener onCancelClickListener) {
        // 初始化AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 顯示訊息
        builder.setMessage(msg);
        // 按下確定後
        builder.setPositiveButton(context.getText(R.string.dialog_btn_Confirm),
                onConfirmClickListener);
        // 按下取消後
        builder.setNegativeButton(context.getText(R.string.dialog_btn_Cancel),
                onCancelClickListener);
        // 顯示
        AlertDialog dialog = builder.create();
        // Unlike the overload above, each button gets its own listener, so either may be null when
        // that press needs no action.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Both buttons share one listener, which tells them apart by which: positive for the first
     * label, negative for the second.
     */
    public static AlertDialog showUpgradeAppDialog(Context context, String msg,
            DialogInterface.OnClickListener onClickListener) {
        // 初始化AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 顯示訊息
        builder.setMessage(msg);
        // 手動安裝
        builder.setPositiveButton("手動安裝", onClickListener);
        // 靜默安裝
        builder.setNegativeButton("靜默安裝", onClickListener);
        // 顯示
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Like the upgrade prompt but with a title; one listener handles both buttons, positive being
     * the update-now choice and negative the later one.
     */
    public static AlertDialog showCheckVerAppDialog(Context context, String title, String msg,
            DialogInterface.OnClickListener onClickListener) {
        // 初始化AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // 顯示訊息
        builder.setMessage(msg);
        // 按下確定後
        builder.setPositiveButton("立即更新", onClickListener);
        // 按下取消後
        builder.setNegativeButton("稍後查看", onClickListener);
        // 顯示
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Contract for list rows: getText is shown, trimmed, and getId is what checked-id arrays hold.
     * Every item whose id equals a preselected id starts checked, so items sharing an id would all
     * start checked.
     */
    public interface ChoiceItem {

        CharSequence getText();

        int getId();
    }

    /**
     * Builds through SingleChoiceDialog and shows at once; checkedItemId is an item id, not a
     * position, and an id matching no item leaves nothing preselected.
     */
    public static <T extends ChoiceItem> AlertDialog showSingleChoiceDialog(final Context context,
            final int titleId,
            final List<T> itemList,
            final int checkedItemId,
            final int okButtonTextId,
            final SingleChoiceDialog.OnClickListener onClickListener,
            final DialogInterface.OnClickListener onCancelListener){
        AlertDialog dialog = SingleChoiceDialog.create(context, titleId, itemList, checkedItemId, okButtonTextId, onClickListener, onCancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Per-row adapter item: delegates text and id to the wrapped item and adds the mutable checked
     * flag that clicks flip and the positive button reads.
     */
    private static class ChoiceItemWrap implements ChoiceItem {

        private boolean mIsChose = false;
        private ChoiceItem mChoiceItem;

        public ChoiceItemWrap(ChoiceItem choiceItem) {
            mChoiceItem = choiceItem;
        }

        public boolean isChose() {
            return mIsChose;
        }

        /**
         * Returns this so a wrap can be built and flagged in one expression.
         */
        public ChoiceItemWrap setChose(boolean chose) {
            mIsChose = chose;
            return this;
        }

        @Override
        public CharSequence getText() {
            return mChoiceItem.getText();
        }

        @Override
        public int getId() {
            return mChoiceItem.getId();
        }

        @Override
        public String toString() {
            return "ChoiceItemWrap{" +
                    "mChoiceItem=" + mChoiceItem +
                    ", mIsChose=" + mIsChose +
                    '}';
        }
    }

    /**
     * Shared engine for choice dialogs; create returns the dialog unshown, so the caller decides
     * when to show it.
     */
    protected static class ChoiceDialog {

        /**
         * Receives every checked id, in list order, when at least one row is checked.
         */
        public interface OnClickListener {

            void onClick(DialogInterface dialog, int which, int[] checkedIds);

            // 沒有選取則不會呼叫onClick, 改呼叫onNoChoiceClick
            void onNoChoiceClick(DialogInterface dialog, int which);
        }

        /**
         * Inflates the choice layout, fills its list from wrapped items and wires the buttons; the
         * wrap list built here is the one state the adapter and both listeners share for the
         * dialog's life.
         */
        protected static <T extends ChoiceItem> AlertDialog create(final Context context,
                CharSequence title,
                boolean isSingleChoice,
                final List<T> itemList,
                final int[] checkedItemId,
                CharSequence okButton,
                final OnClickListener onClickListener,
                final DialogInterface.OnClickListener onCancelListener) {
            View view = View.inflate(context, R.layout.dialog_choice, null);
            TextView tvTitle = (TextView) view.findViewById(android.R.id.title);
            ListView lvGroup = (ListView) view.findViewById(R.id.list_group);

            // A null or empty title hides the title view instead of leaving a blank gap.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }

            List<ChoiceItemWrap> choiceItemWraps = createChoiceItemWraps(itemList, checkedItemId);
            // Single and multiple choice differ only in this row layout and in the click rule
            // wired below.
            int itemResId = isSingleChoice ? R.layout.item_single_choice : R.layout
                    .itme_multiple_choice;
            lvGroup.setAdapter(
                    new ChoiceItemAdapter(context, itemResId, android.R.id.text1, choiceItemWraps));
            // The listener does nothing; checked state changes only through item clicks.
            lvGroup.setOnItemSelectedListener(getOnItemSelectedListener());
            lvGroup.setOnItemClickListener(getOnItemClickListener(isSingleChoice, choiceItemWraps));

            AlertDialog.Builder builder = newBuilder(context);
            // Falls back to the default confirm text when okButton is null or empty; the listener
            // reads checked ids only at press time.
            builder.setPositiveButton(
                    TextUtils.isEmpty(okButton) ? context.getText(R.string.SH_Confirm) : okButton,
                    getPositiveOnClickListener(onClickListener, choiceItemWraps));
            // Cancel gets the caller's listener directly, so it receives no checked ids.
            builder.setNegativeButton(R.string.SH_Cancel, onCancelListener);

            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Pairs each item with a flag set when its id appears anywhere in checkedItemId. A null
         * item list or null id array yields no wraps, so the dialog shows no rows.
         */
        private static <T extends ChoiceItem> List<ChoiceItemWrap> createChoiceItemWraps(
                final List<T> itemList,
                final int[] checkedItemId) {
            List<ChoiceItemWrap> choiceItemWraps = new ArrayList<>();
            if (checkedItemId == null || itemList == null) {
                return choiceItemWraps;
            }
            for (T item : itemList) {
                ChoiceItemWrap wrap = new ChoiceItemWrap(item);
                // For ids {3} and items with ids 1, 3, 5, only the second item is flagged.
                for (int curId : checkedItemId) {
                    if (item.getId() == curId) {
                        wrap.setChose(true);
                    }
                }
                choiceItemWraps.add(wrap);
            }
            return choiceItemWraps;
        }

        private static DialogInterface.OnClickListener getPositiveOnClickListener(
                final OnClickListener onClickListener,
                final List<ChoiceItemWrap> choiceItemWraps) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no listener the press only closes the dialog.
                    if (onClickListener != null) {
                        int[] checkedIds = getCheckedItemIds(choiceItemWraps);
                        // An empty array never reaches onClick; zero checked rows go to
                        // onNoChoiceClick instead.
                        if (checkedIds.length > 0) {
                            onClickListener.onClick(dialog, which, checkedIds);
                        } else {
                            onClickListener.onNoChoiceClick(dialog, which);
                        }
                    }
                }
            };
        }

        private static AdapterView.OnItemClickListener getOnItemClickListener(
                final boolean isSingleChoice,
                final List<ChoiceItemWrap> choiceItemWraps) {
            return new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes the list the adapter was built from, so row and wrap line
                    // up.
                    ChoiceItemWrap wrap = choiceItemWraps.get(position);
                    if (isSingleChoice) {
                        // Compares by reference, so exactly the clicked wrap stays checked, even
                        // if other items share its id.
                        for (ChoiceItemWrap curw : choiceItemWraps) {
                            curw.setChose(wrap == curw);
                        }
                    } else {
                        // Multiple choice flips just the clicked row.
                        wrap.setChose(!wrap.isChose());
                    }
                    ((ChoiceItemAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            };
        }

        private static AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
            return new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                        long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
        }

        private static class ChoiceItemAdapter extends ArrayAdapter<ChoiceItemWrap> {

            private int mItemResId;

            /**
             * The third argument is the id of the view inside each row that shows the text and,
             * when it is Checkable, the check mark.
             */
            public ChoiceItemAdapter(Context context, int resId, int mItemResId,
                    List<ChoiceItemWrap> objects) {
                super(context, resId, mItemResId, objects);
                this.mItemResId = mItemResId;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The superclass inflates or reuses the row and sets the text view to the wrap's
                // toString, which the steps below overwrite.
                View view = super.getView(position, convertView, parent);
                ChoiceItemWrap itemWrap = getItem(position);

                View itemText = view.findViewById(mItemResId);
                if (itemText instanceof TextView) {
                    ((TextView) itemText).setText(itemWrap.getText().toString().trim());
                }
                // A view that is both, such as a CheckedTextView, gets text and check state;
                // recycled rows are reset because setChecked runs on every bind.
                if (itemText instanceof Checkable) {
                    ((Checkable) itemText).setChecked(itemWrap.isChose());
                }

                return view;
            }

            /**
             * Stable because ids come from the items, not from positions.
             */
            @Override
            public boolean hasStableIds() {
                return true;
            }

            /**
             * Final so the row id stays the item's id in any subclass.
             */
            @Override
            public final long getItemId(int position) {
                return getItem(position).getId();
            }
        }

    }

    /**
     * Adapts the multi-id engine to one checked id: wraps the single id in an array going in and
     * forwards only one checked id coming out.
     */
    public static class SingleChoiceDialog extends ChoiceDialog {

        /**
         * Items come from a string-array resource, so ids are positions from zero and checkedItem
         * is an index. A negative titleId means no title.
         */
        protected static AlertDialog create(final Context context,
                final int titleId,
                final int itemsId,
                final int checkedItem,
                final int okButtonTextId,
                final SingleChoiceDialog.OnClickListener onClickListener,
                final DialogInterface.OnClickListener onCancelListener) {
            return create(context,
                    titleId < 0 ? "" : context.getText(titleId),
                    BaseChoiceItem.create(
                            Arrays.asList(context.getResources().getTextArray(itemsId))),
                    checkedItem,
                    context.getText(okButtonTextId),
                    onClickListener,
                    onCancelListener);
        }

        /**
         * Goes through the CharSequence overload, which preselects id -1; resource items get ids
         * from zero, so no row starts checked.
         */
        protected static AlertDialog create(final Context context,
                final int titleId,
                final int itemsId,
                final int okButtonTextId,
                final SingleChoiceDialog.OnClickListener onClickListener,
                final DialogInterface.OnClickListener onCancelListener) {
            return create(context,
                    titleId < 0 ? "" : context.getText(titleId),
                    Arrays.asList(context.getResources().getTextArray(itemsId)),
                    context.getText(okButtonTextId),
                    onClickListener,
                    onCancelListener);
        }

        protected static AlertDialog create(final Context context,
                CharSequence title,
                final List<CharSequence> items,
                CharSequence okButtonText,
                final SingleChoiceDialog.OnClickListener onClickListener,
                final DialogInterface.OnClickListener onCancelListener) {
            return create(context, title, BaseChoiceItem.create(items), -1, okButtonText,
                    onClickListener,
                    onCancelListener);
        }

        /**
         * Resolves title and button resources for caller-supplied items; a negative titleId hides
         * the title.
         */
        protected static <T extends ChoiceItem> AlertDialog create(final Context context,
                final int titleId,
                final List<T> items,
                int checkedItemId,
                final int okButtonTextId,
                final SingleChoiceDialog.OnClickListener onClickListener,
                final DialogInterface.OnClickListener onCancelListener) {
            return create(context,
                    titleId < 0 ? "" : context.getText(titleId),
                    items,
                    checkedItemId,
                    context.getText(okButtonTextId),
                    onClickListener,
                    onCancelListener);
        }

        /**
         * A null onClickListener leaves listener null, so the positive button only dismisses.
         */
        protected static <T extends ChoiceItem> AlertDialog create(final Context context,
                CharSequence title,
                final List<T> items,
                final int checkedItemId,
                CharSequence okButtonText,
                final SingleChoiceDialog.OnClickListener onClickListener,
                final DialogInterface.OnClickListener onCancelListener) {
            ChoiceDialog.OnClickListener listener = null;
            if (onClickListener != null) {
                listener = new ChoiceDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, int[] checkedIds) {
                        // Forwards only the first checked id in list order.
                        if (checkedIds != null && checkedIds.length > 0) {
                            onClickListener.onClick(dialog, which, checkedIds[0]);
                        } else {
                            // Calls the wrapper's own onNoChoiceClick, which reaches the caller's
                            // listener.
                            onNoChoiceClick(dialog, which);
                        }
                    }

                    @Override
                    public void onNoChoiceClick(DialogInterface dialog, int which) {
                        onClickListener.onNoChoiceClick(dialog, which);
                    }
                };
            }
            return ChoiceDialog.create(context, title, true, items, new int[]{checkedItemId},
                    okButtonText, listener, onCancelListener);
        }

        public interface OnClickListener {

            void onClick(DialogInterface dialog, int which, int checkedId);

            void onNoChoiceClick(DialogInterface dialog, int which);
        }
    }

    public static class BaseChoiceItem implements ChoiceItem {

        CharSequence text;
        int id;

        public BaseChoiceItem(CharSequence text, int id) {
            this.text = text;
            this.id = id;
        }

        /**
         * Numbers items by position: three texts get ids 0, 1 and 2, matching the indexes used as
         * checkedItem.
         */
        public static List<BaseChoiceItem> create(List<CharSequence> list) {
            List<BaseChoiceItem> itemList = new ArrayList<>();
            int idCount = 0;
            for (CharSequence cs : list) {
                itemList.add(new BaseChoiceItem(cs, idCount++));
            }
            return itemList;
        }

        @Override
        public CharSequence getText() {
            return text;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return "BaseChoiceItem{" +
                    "text=" + text +
                    ", id=" + id +
                    '}';
        }
    }

    /**
     * Returns the dialog unshown; cancelable drives both back-key and outside-touch dismissal.
     */
    public static ProgressDialog newProgressDialog(final Context context,
            final String message,
            final boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // On API 21 and below the spinner is tinted with the app's main color; mutate gives this
        // drawable its own state so the tint does not spread to other spinners sharing it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            Drawable indeterminateDrawable
                    = new ProgressBar(context).getIndeterminateDrawable().mutate();
            indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(context, R.color.color_main), PorterDuff.Mode.SRC_IN);
            dialog.setIndeterminateDrawable(indeterminateDrawable);
        }
        return dialog;
    }

    /**
     * Bare builder, without the non-cancelable settings the show methods apply.
     */
    public static AlertDialog.Builder newBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Collects ids of checked wraps in list order and unboxes them; returns an empty array when
     * none are checked.
     */
    private static int[] getCheckedItemIds(List<ChoiceItemWrap> choiceItemWraps) {
        List<Integer> checkedIds = new ArrayList<>();
        for (ChoiceItemWrap wrap : choiceItemWraps) {
            if (wrap.isChose()) {
                checkedIds.add(wrap.getId());
            }
        }
        int[] checkedIdArray = new int[checkedIds.size()];
        for (int i = 0; i < checkedIdArray.length; i++) {
            checkedIdArray[i] = checkedIds.get(i);
        }
        return checkedIdArray;
    }

}
