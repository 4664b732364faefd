/*
 * Backs a contact list view with a list of DataModelContacts, binding each row's name and number
 * into a reused row layout and animating rows as they appear. getFilter narrows what is shown: on
 * first use it keeps the full list in orig, then each query replaces dataSetContatti with the
 * matching subset and notifies the view, so getCount, getItem and getView all read the filtered
 * list. Tapping a row's info icon reaches onClick, which finds the contact through the position
 * stored as the icon's tag and shows its name and number in a toast.
 */
package garmetor.disablescallerid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

class CustomAdapterContacts extends BaseAdapter implements Filterable, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * List the view currently shows; each published filter result replaces it, so it may be a
     * subset of orig.
     */
    private ArrayList<DataModelContacts> dataSetContatti;
    /**
     * Full list, captured on the first filtering pass, so later queries search every contact
     * rather than the previous result.
     */
    private ArrayList<DataModelContacts> orig;
    private final Context context;
    /**
     * Position of the last row bound, used to pick the animation direction; starting at -1 makes
     * row 0 count as moving downward.
     */
    private int lastPosition = -1;

    public CustomAdapterContacts(Context context, ArrayList<DataModelContacts> dati) {
        this.context = context;
        this.dataSetContatti = dati;

    }

    @Override
    public void onClick(View view) {

        // The tag is the position set in getView and indexes the current filtered list.
        int position = (Integer) view.getTag();
        DataModelContacts dataModel = (DataModelContacts) getItem(position);

        // Only the info icon's id is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.item_info_contatti:
                Toast.makeText(context, dataModel.getName() + ": " + dataModel.getNumber(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<DataModelContacts> listTemporanea = new ArrayList<>();
                // Snapshot taken before any filter result replaces dataSetContatti.
                if (orig == null) {
                    orig = dataSetContatti;
                }


                // A null query leaves filterResults.values null, and publishResults assigns that
                // to dataSetContatti.
                if (charSequence != null) {
                    if (orig != null && orig.size() > 0) {
                        for (DataModelContacts m : orig) {
                            // Matches on a substring of the lower-cased name, with the query used
                            // as given; e.g. query "ma" matches "Mario" because "mario" contains
                            // "ma".
                            if (m.getName().toLowerCase().contains(charSequence.toString())) {
                                listTemporanea.add(m);
                            }
                        }
                    }
                    filterResults.values = listTemporanea;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Runs on the UI thread after performFiltering, so swapping the list and notifying
                // here makes getView read the new subset.
                dataSetContatti = (ArrayList<DataModelContacts>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSetContatti.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSetContatti.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever filtering reorders or shrinks the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        final ViewHolder viewHolder;
        // Without a recycled row the layout is inflated and its child lookups cached in a
        // ViewHolder tag, so later reuse skips findViewById.
        if (convertView == null) {
            //Inflato gli elementi nella ListRow (Sono gli elementi presenti all'interno dell'elemento
            // della ListView)
            viewHolder = new ViewHolder();
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.row, parent, false);
            viewHolder.name = view.findViewById(R.id.txtName);
            viewHolder.number = view.findViewById(R.id.txtNumber);
            viewHolder.imgInfo = view.findViewById(R.id.item_info_contatti);
            //rappresenta la ViewHolder a cui fa riferimentio
            view.setTag(viewHolder);
        } else {
            //Si ottiene l'elemento da reusare
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        //Animazione
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition)
                ? R.anim.up_from_bottom
                : R.anim.down_from_top);
        // Binding a higher position than the last uses up_from_bottom, a lower one down_from_top;
        // e.g. after row 5, row 6 slides up and row 4 slides down.
        view.startAnimation(animation);
        lastPosition = position;
        //Caricamento dei dati dentro gli elementi dell'item

        viewHolder.name.setText(dataSetContatti.get(position).getName());
        viewHolder.number.setText(String.valueOf(dataSetContatti.get(position).getNumber()));
        // Listener and tag are set on every bind because a recycled row may have last shown a
        // different position.
        viewHolder.imgInfo.setOnClickListener(this);
        viewHolder.imgInfo.setTag(position);

        return view;
    }

    //Sampe di tutti gli elementi che abbiamo bisogno
    public static class ViewHolder {
        /**
         * Child views cached per row so they are looked up only once, when the row is inflated.
         */
        TextView name;
        TextView number;
        ImageView imgInfo;

    }
}
