/*
 * Shows subscription products from Google Play billing as list rows with title, description and
 * price. getView fills a row from the SkuDetails at the given position and reuses recycled rows
 * through a ViewHolder kept in the row's tag. trimTitle cuts each title before its first
 * parenthesis.
 */
package bg.mytv.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bg.mytv.android.R;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class AdapterSubscription extends ArrayAdapter {
    private final Activity context;
    /**
     * The same list is given to the superclass, so the positions passed to getView index into it.
     */
    List<SkuDetails> subscriptionsListingsFromGP;


    public AdapterSubscription(Activity context, List<SkuDetails> subscriptionsListingsFromGP) {
        super(context, R.layout.item_listview_row, subscriptionsListingsFromGP);
        this.context = context;
        this.subscriptionsListingsFromGP = subscriptionsListingsFromGP;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = view;
        // A new row is inflated and its holder stored as the tag; a recycled row returns its
        // holder through getTag, which saves the findViewById lookups.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_subscription, parent, false);
            rowView.setTag(viewHolder);
            viewHolder.title = (TextView) rowView.findViewById(R.id.subscriptionTitle);
            viewHolder.desc = (TextView) rowView.findViewById(R.id.subscriptionDesc);
            viewHolder.price = (TextView) rowView.findViewById(R.id.subscriptionPrice);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        viewHolder.title.setText(trimTitle(subscriptionsListingsFromGP.get(position).getTitle()));
        viewHolder.desc.setText(subscriptionsListingsFromGP.get(position).getDescription());
        viewHolder.price.setText(subscriptionsListingsFromGP.get(position).getPrice());

        return rowView;
    }

    /**
     * Keeps the text before the first "(", e.g. "Monthly (Extra)" becomes "Monthly " with its
     * trailing space. A title without "(" is returned unchanged.
     */
    private String trimTitle(String title) {
        String trimmedTitle = title;
        int pos = trimmedTitle.indexOf("(");
        if (pos != -1) {
            trimmedTitle = trimmedTitle.substring(0, pos);
        }
        return trimmedTitle;
    }

    static class ViewHolder {
        TextView title;
        TextView desc;
        TextView price;
    }
}
