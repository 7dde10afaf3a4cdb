/*
 * Builds rows for the Message list. A row is inflated from item_message once, with a ViewItem
 * holder stored in its tag. Each bind then resets that holder's views and fills them from the
 * message at that index. The reset-then-fill order keeps a recycled row from carrying the previous
 * message's state, such as a hidden new-marker. Times are shown in a short month/day,
 * morning/afternoon form.
 */
package com.selnevio.rzportnav.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.adapter.BaseListAdapterTwo;
import com.selnevio.rzportnav.bean.response.Message;
import com.selnevio.rzportnav.utils.ViewFinder;

public class MessageAdapter extends BaseListAdapterTwo<Message> {

    /**
     * 构造方法
     */
    public MessageAdapter(Context contextOfActivity) {
        super(contextOfActivity);
    }

    @Override
    public View getView(int index, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            // createContentView sets the tag before returning, so the getTag cast below finds a
            // ViewItem for every row this adapter builds.
            contentView = createContentView();
        }
        ViewItem viewItem = (ViewItem) contentView.getTag();
        viewItem.refreshData(index, getItem(index));
        return contentView;
    }

    /**
     * 创建数据显示view
     */
    private View createContentView() {
        ViewItem viewItem = new ViewItem();
        View contentView = getLayoutInflater().inflate(R.layout.item_message, null);
        contentView.setTag(viewItem);

        ViewFinder viewFinder = new ViewFinder(contentView);
        viewItem.vImageMessageNew = viewFinder.find(R.id.vImageMessageNew);
        viewItem.vTextMessageTime = viewFinder.find(R.id.vTextMessageTime);
        viewItem.vTextMessageContent = viewFinder.find(R.id.vTextMessageContent);

        return contentView;
    }

    /**
     * 消息列表view
     */
    public static class ViewItem {

        public ImageView vImageMessageNew;
        public TextView vTextMessageTime;
        public TextView vTextMessageContent;
        /**
         * 数据在list中的下标
         */
        private int index;

        /**
         * 更新数据
         * @param index 数据在list中的下标
         */
        private void refreshData(int index, Message message) {
            this.index = index;

            initShowData();

            showDataDoFinal(message);
        }

        /**
         * 初始化数据
         */
        private void initShowData() {
            // Resetting visibility matters: a recycled row whose last message had flag 1 would
            // otherwise keep the marker hidden for an unread one.
            vImageMessageNew.setVisibility(View.VISIBLE);
            vTextMessageTime.setText(null);
            vTextMessageContent.setText(null);
        }

        /**
         * 显示数据处理
         */
        private void showDataDoFinal(Message message) {
            // Flag 1 hides the new-marker; any other value leaves it visible.
            if (message.getFlag() == 1) {
                vImageMessageNew.setVisibility(View.GONE);
            }
            vTextMessageTime.setText(timeToDescribe(message.getNewstime()));
            vTextMessageContent.setText(message.getContent());
        }

        /**
         * 时间转换描述
         */
        private String timeToDescribe(String time) {
            String describe = time;
            //2015-10-27 12:05:25  19
            if (time != null && time.length() == "2015-10-27 12:05:25".length()) {
                // Characters 5–7 are the month and 8–10 the day, giving "MM月dd日".
                describe = time.substring(5, 7) + "月" + time.substring(8, 10) + "日";
                describe = describe + " ";
                int hour = Integer.valueOf(time.substring(11, 13));
                // 12-hour form: hour 9 gives 上午9, hour 0 gives 上午0, hour 12 stays 下午12, and hour
                // 15 gives 下午3.
                if (hour < 12) {
                    describe = describe + "上午" + String.valueOf(hour);
                } else {
                    describe = describe + "下午" + String.valueOf(hour > 12 ? hour - 12 : hour);
                }
                // Characters 13–16 are ":mm", so seconds are dropped; a time part "15:40:59" ends
                // as "下午3:40".
                describe = describe + time.substring(13, 16);
            }

            return describe;
        }

        /**
         * 获取数据在list中的下标
         */
        public int getIndex() {
            return index;
        }

    }
}
