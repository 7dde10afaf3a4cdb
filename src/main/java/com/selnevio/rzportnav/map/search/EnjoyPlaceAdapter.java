/*
 * Supplies list rows for EnjoyPlace search results. It inflates the enjoy_item layout only when no
 * recycled row is passed in, and keeps the looked-up child views in the row's tag so later binds
 * skip findViewById. Each bind writes only the item's adress text into search_name.
 */
package com.selnevio.rzportnav.map.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.adapter.BaseListAdapterTwo;
import com.selnevio.rzportnav.bean.EnjoyPlace;

public class EnjoyPlaceAdapter extends BaseListAdapterTwo<EnjoyPlace> {

    public EnjoyPlaceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ItemCache itemCache;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.enjoy_item, null);
            itemCache = new ItemCache();
            itemCache.search_img = (ImageView) convertView.findViewById(R.id.search_img);
            itemCache.img_nagation = (ImageView) convertView.findViewById(R.id.img_nagation);
            itemCache.search_name = (TextView) convertView.findViewById(R.id.search_name);
            // Storing the holder in the tag is what lets the cast below work for recycled rows as
            // well as new ones.
            convertView.setTag(itemCache);
        }
        EnjoyPlace enjoyPlace = getList().get(pos);
        itemCache = (ItemCache) convertView.getTag();
        itemCache.search_name.setText(enjoyPlace.adress);
        return convertView;
    }

    private class ItemCache {
        public ImageView search_img;
        public ImageView img_nagation;
        public TextView search_name;
    }
}
