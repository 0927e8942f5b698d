/*
 * Fills list rows for program schedule entries, splitting each title into a start time and a name
 * and showing a description and thumbnail. It uses the view-holder pattern: a recycled view
 * carries its holder in its tag, so the child lookups run only when a row is first inflated.
 */
package bg.mytv.android.adapters;

import android.app.Activity;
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

public class AdapterProgramList extends ArrayAdapter {
  private final Activity context;
  ArrayList<BgtimeItem> bgtimeItems;

  public AdapterProgramList(Activity context, ArrayList<BgtimeItem> bgtimeItems) {
    super(context, R.layout.item_live, bgtimeItems);
    this.context = context;
    this.bgtimeItems = bgtimeItems;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder viewHolder = new ViewHolder();
    LayoutInflater inflater = context.getLayoutInflater();

    if (view == null) {
      view =  inflater.inflate(R.layout.item_program_list, parent, false);
      view.setTag(viewHolder);
      viewHolder.title = view.findViewById(R.id.titleProgramListCell);
      viewHolder.descTime = view.findViewById(R.id.descTimeProgramListCell);
      viewHolder.desc = view.findViewById(R.id.descProgramListCell);
      viewHolder.thumb = view.findViewById(R.id.thumbProgramListCell);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // The title starts with a "HH:mm " time prefix
    String fullStr = bgtimeItems.get(position).getTitle();
    // For "20:30 News" the name is "News" and the time "20:30". A title shorter than six
    // characters throws, so every title must carry the full prefix.
    viewHolder.title.setText(fullStr.substring(6));
    viewHolder.descTime.setText(fullStr.substring(0, 5));
    viewHolder.desc.setText(bgtimeItems.get(position).getDesc());
    if (!bgtimeItems.get(position).getThumb().equals("")) {
      // The placeholder shows while loading and if loading fails.
      Picasso.get().load(bgtimeItems.get(position).getThumb()).placeholder(R.drawable.image_placeholder).fit().centerCrop().into(viewHolder.thumb);
    } else {
      // A pending load is cancelled so a recycled row is not filled later with another program's
      // image, and it shows the placeholder instead.
      Picasso.get().cancelRequest(viewHolder.thumb);
      viewHolder.thumb.setImageResource(R.drawable.image_placeholder);
    }

    return view;
  }

  static class ViewHolder {
    TextView title;
    TextView descTime;
    TextView desc;
    ImageView thumb;
  }

}
