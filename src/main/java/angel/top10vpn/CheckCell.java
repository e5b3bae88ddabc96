/*
 * Turns an array of checkmark strings into list rows that cannot be clicked, for DetailActivity.
 * Each getView call inflates a fresh check_cell row and puts the string for that position in its
 * label.
 */
package angel.top10vpn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CheckCell extends ArrayAdapter<String> {
    Activity context;
    private String[] checkmarks = null;

    public CheckCell(Activity context,  String[] checkmarks) {
        super(context, R.layout.check_cell, checkmarks);
        this.context = context;
        this.checkmarks = checkmarks;
    }
    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position disables each row, so tapping a checkmark does
        // nothing.
        return false;
    }
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view argument is ignored, so a new row is inflated on every call.
        View rowView = inflater.inflate(R.layout.check_cell, parent, false);

        TextView label = (TextView) rowView.findViewById(R.id.label_txt);

        label.setText(checkmarks[position]);

        rowView.setMinimumHeight(300);
        return rowView;
    }

};
