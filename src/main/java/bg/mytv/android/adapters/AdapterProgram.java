/*
 * Fills grid cells with a program item's title, thumbnail and background color using the
 * view-holder pattern. A recycled view keeps its holder in its tag, so only new views pay for the
 * findViewById lookups.
 */
package bg.mytv.android.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bg.mytv.android.R;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterProgram extends ArrayAdapter {
  private final Activity context;
  ArrayList<BgtimeItem> bgtimeItems;

  public AdapterProgram(Activity context, ArrayList<BgtimeItem> bgtimeItems) {
    super(context, R.layout.item_live, bgtimeItems);
    this.context = context;
    this.bgtimeItems = bgtimeItems;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // A new holder is built on every call but only used when a fresh view is inflated. Otherwise
    // it is replaced by the one stored in the tag.
    ViewHolder viewHolder = new ViewHolder();
    LayoutInflater inflater = context.getLayoutInflater();

    if (view == null) {
      view =  inflater.inflate(R.layout.item_program_grid, parent, false);
      view.setTag(viewHolder);
      viewHolder.title = view.findViewById(R.id.titleProgramGridCell);
      viewHolder.thumb = view.findViewById(R.id.thumbProgramGridCell);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    viewHolder.title.setText(bgtimeItems.get(position).getTitle());
    if(!bgtimeItems.get(position).getThumb().equals("")) {
      Picasso.get().load(bgtimeItems.get(position).getThumb()).fit().centerCrop().into(viewHolder.thumb);
    } else {
      // Cancelling and clearing stops a recycled cell from keeping or receiving another item's
      // thumbnail.
      Picasso.get().cancelRequest(viewHolder.thumb);
      viewHolder.thumb.setImageDrawable(null);
    }

    // The int color is formatted as lowercase hex padded to at least six digits, then prefixed
    // with '#'. For example 0x1A2B3C becomes "#1a2b3c".
    viewHolder.thumb.setBackgroundColor(Color.parseColor("#" + String.format("%06x", 0xFFFFFFFF & (this.bgtimeItems.get(position).getBgColor())  )));

    return view;
  }

  static class ViewHolder {
    TextView title;
    ImageView thumb;
  }

}
