/*
 * Lists tickets with their statistics and opens one for practice. Positions below
 * MainActivity.UNLOCK_TICKETS_COUNT store the position as "ticketNumber" and switch to the
 * education view, which reads that value on a fresh start. Any other position sends an analytics
 * event and shows the upgrade dialog.
 */
package com.norbevan.pddaustraliaexam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.norbevan.pddaustraliaexam.MainActivity;
import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.view.base.BaseFragment;
import com.norbevan.pddaustraliaexam.viewcontroller.TicketItemAdapter;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController.VIEW_STATE;

public class TicketsViewFrarment extends BaseFragment {

	private ListView listView;
	private LinearLayout statisticLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tickets_view_layout, null);
		listView = view.findViewById(R.id.ticketsListView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built from the controller's statistics, and each list position is passed
		// on as the ticket number.
		TicketItemAdapter ticketItemAdapter = new TicketItemAdapter(controller, controller.getStatistic());
		listView.setAdapter(ticketItemAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// tickets past the unlocked count require an upgrade
				if (position < MainActivity.UNLOCK_TICKETS_COUNT) {
					controller.setCommunicationValue("ticketNumber", position);
					controller.setState(VIEW_STATE.TICKET_EDUCATION);
				} else {
					// The event has category UX and action showUpgradeDialog, and its label marks
					// the ticket list as the source.
					controller.getTracker().send(new HitBuilders.EventBuilder()
				    .setCategory("UX")
				    .setAction("showUpgradeDialog")
				    .setLabel("from tickets")
				    .build());
					controller.showUpgradeDialog();
				}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

}
