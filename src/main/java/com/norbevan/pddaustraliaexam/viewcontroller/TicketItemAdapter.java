/*
 * Shows one list row per TicketStatistic, inflating the row layout only when no recycled view is
 * offered and caching its child views in a ViewHolder kept in the row's tag. Each bind writes the
 * ticket number, attempt counts, answer totals and best-result percentage. It also shows or hides
 * a lock overlay depending on whether the row position falls below
 * MainActivity.UNLOCK_TICKETS_COUNT.
 */
package com.norbevan.pddaustraliaexam.viewcontroller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbevan.pddaustraliaexam.MainActivity;
import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.model.TicketStatistic;

import java.util.List;

public class TicketItemAdapter extends ArrayAdapter {
    private List<TicketStatistic> data;

    public TicketItemAdapter(Activity context, List<TicketStatistic> data) {
        // Resource id 0 is passed because getView inflates its own layout; the superclass holds an
        // array built from the list at this moment, while getItem reads the live list.
        super(context, 0, data.toArray());

        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // every child lookup is done once here.
        if (rowView == null) {
            Activity context = (Activity) getContext();
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.tickets_item_view, null, true);
            holder = new ViewHolder();
            holder.numberTextView = rowView.findViewById(R.id.ticketItemNumberTextView);
            holder.allAttempsTextView = rowView.findViewById(R.id.ticketItemAllAttempsTextView);
            holder.answersStatisticTextView = rowView.findViewById(R.id.ticketItemAnswersStatisticTextView);
            holder.lastAttempTextView = rowView.findViewById(R.id.ticketItemLastAttempTextView);
            holder.bestResultTextView = rowView.findViewById(R.id.ticketItemBestResultTextView);
            holder.progressBar = rowView.findViewById(R.id.ticketItemBestResultProgressBar);
            holder.lockerContainer = rowView.findViewById(R.id.lockerContainer);

            // Storing the holder in the tag lets recycled rows skip findViewById entirely.
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        TicketStatistic item = getItem(position);
        // Stored numbers are zero-based, so a ticket with number 0 is labelled "Ticket #1".
        holder.numberTextView.setText("Ticket #" + (item.getNumber() + 1));
        holder.allAttempsTextView.setText("Total attempts: " + item.getAllAttemps());
        holder.lastAttempTextView.setText("Last attempt: " + item.getLastAttempInText());
        holder.answersStatisticTextView.setText("Answers/Correct: " + item.getAllAnswers() + "/"
                + item.getRightAnswers());
        int bestResult = item.getBestResult();
        holder.bestResultTextView.setText("Best result: " + bestResult + "%");
        // Rows before the unlock count hide the lock; for example, with a count of 3, positions 0
        // to 2 show no lock. INVISIBLE keeps the overlay's space in the layout.
        holder.lockerContainer.setVisibility(position < MainActivity.UNLOCK_TICKETS_COUNT ? View.INVISIBLE : View.VISIBLE);

        holder.progressBar.setProgress(item.getBestResult());

        return rowView;
    }

    @Override
    public TicketStatistic getItem(int position) {
        return data.get(position);
    }

    static class ViewHolder {
        TextView numberTextView;
        TextView allAttempsTextView;
        TextView lastAttempTextView;
        TextView answersStatisticTextView;
        TextView bestResultTextView;
        ProgressBar progressBar;
        View lockerContainer;
    }
}
