/*
 * Builds each row of a notice list. getView reuses a recycled row only when its tag holds a
 * ManagerNoticeHolder; otherwise it inflates manager_notice_item and caches the child views in a
 * new holder stored as the tag. The notice at that position then fills the row with its date (day,
 * short month and year), its message, its image with an alert icon as fallback, and a background
 * chosen by its read flag.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ManagerNotice;
import com.norrovia.bemanager.utils.DateUtils;

import java.util.List;

public class ManagerNoticeAdapter extends PagedArrayAdapter<ManagerNotice> {
    Context context;
    ImageLoader imageLoader;

    public ManagerNoticeAdapter(Context context, List<ManagerNotice> objects) {
        super(context, R.layout.manager_notice_item, objects);
        this.context = context;
        imageLoader = new ImageLoader();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ManagerNoticeHolder holder;
        // Checking the tag's type as well as null means a view with no holder, or with another
        // adapter's holder, is rebuilt rather than cast.
        if(view == null || view.getTag() == null || !(view.getTag() instanceof ManagerNoticeHolder)){
            holder = new ManagerNoticeHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.manager_notice_item, parent, false);

            holder.imageView = (ImageView)view.findViewById(R.id.manager_notices_item_iv_image);
            holder.dateText = (TextView)view.findViewById(R.id.manager_notices_item_tv_date);
            holder.messageText = (TextView)view.findViewById(R.id.manager_notices_item_tv_notice);
            holder.bulletIcon = (ImageView)view.findViewById(R.id.bullet_iv);

            holder.contentLayout = (RelativeLayout)view.findViewById(R.id.manager_notices_item_rl_content);

            view.setTag(holder);
        }else{
            holder = (ManagerNoticeHolder)view.getTag();
        }

        ManagerNotice item = getItem(position);

        String formattedDate = DateUtils.formatDate(item.getDate(), "d MMM yyyy");
        // A null formatted date leaves the text view as it was, so a recycled row keeps whatever
        // date it showed before.
        if(formattedDate!=null){
            holder.dateText.setText(""+formattedDate);
        }

        // Concatenating with an empty string turns a null message into the text "null" rather than
        // throwing.
        holder.messageText.setText(""+item.getMessage());

        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImageWithConfig(context, item.getImage(), holder.imageView, new ImageConfig(R.drawable.ic_aviso_alerta_of));

        holder.contentLayout.setBackgroundResource(R.drawable.row_bg_top_brown);
        // The background is set on every bind because the row may be recycled: grey for read
        // notices, brown for unread ones.
        if(item.isRead()){
            holder.contentLayout.setBackgroundResource(R.drawable.row_bg_top_grey);
            holder.bulletIcon.setVisibility(View.INVISIBLE);
        }else{
            holder.contentLayout.setBackgroundResource(R.drawable.row_bg_top_brown);
            holder.bulletIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private class ManagerNoticeHolder{
        ImageView imageView;
        TextView dateText;
        TextView messageText;
        ImageView bulletIcon;

        RelativeLayout contentLayout;
    }
}
