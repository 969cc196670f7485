/*
 * Hosts the whole exam app in one activity: it loads the question bank, per-ticket statistics and
 * the saved list of missed questions, then hands screen changes to a ViewStateController and
 * shares data with the screens through getters and a one-shot key/value map. A static instance
 * lets other code reach it via getInstance. loadData must run before any ticket, random exam or
 * missed-question call, because those read the lists it fills. Interstitial ads are preloaded in
 * onCreate, shown on request or every few exam-type screens, and reloaded after each show.
 */
package com.norbevan.pddaustraliaexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norbevan.pddaustraliaexam.model.FileManager;
import com.norbevan.pddaustraliaexam.model.QuestionData;
import com.norbevan.pddaustraliaexam.model.TicketData;
import com.norbevan.pddaustraliaexam.model.TicketStatistic;
import com.norbevan.pddaustraliaexam.model.TicketsDataParser;
import com.norbevan.pddaustraliaexam.view.base.DialogFactory;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController.VIEW_STATE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends FragmentActivity {

    /**
     * Package name of the paid edition, used both to check whether it is installed or on the store
     * and to launch it or open its store page.
     */
    public static String PRO_VERSION =  "com.norbevan.pddaustraliapro";
    public static int TICKETS_COUNT = 5;
    public static int UNLOCK_TICKETS_COUNT = 5;
    public static int OTHER_EXAM_PART_SIZE = 30;
    public static int GENERAL_KNOWLEDGE_EXAM_PART_SIZE = 15;
    /**
     * Computed once when the class loads: 30 + 15 = 45 questions per ticket and per random exam.
     * Changing the part sizes later at runtime does not update it.
     */
    public static int EXAM_SIZE = OTHER_EXAM_PART_SIZE+GENERAL_KNOWLEDGE_EXAM_PART_SIZE;
    /**
     * Derived thresholds for the two parts: 30 - 1 = 29 and 15 - 3 = 12.
     */
    public static int OTHER_PASSED_VALUE = OTHER_EXAM_PART_SIZE-1;
    public static int GENERAL_KNOWLEDGE_PART_PASSED_VALUE = GENERAL_KNOWLEDGE_EXAM_PART_SIZE-3;

	public static int MY_EXEPTIONS_MAX_SIZE = 200;
	
	/**
	 * Set in onCreate to the most recently created activity; getInstance returns null before that.
	 */
	private static MainActivity instance;
	/**
	 * Pixel size of the default display, filled by initScreenSize during onCreate.
	 */
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
    private ViewStateController viewStateController;
    private List<TicketStatistic> statistic;
    private boolean upgradeButtonVisible;
    private InterstitialAd interstitial, frequencyInterstitial;
    private static final int ADS_FREQUENCY = 2;
    private Tracker tracker;
    private TicketData randomTicket;
    /**
     * Hands values from one screen to the next; see getCommunicationValue for the read-once rule.
     */
    private HashMap<String, Object> communicationMap;
    private List<QuestionData> questions;
    private boolean adsRemoved;
    private Dialog dialog;
	private TicketData exeptionsTicket;
	private SharedPreferences sPref;

	public static MainActivity getInstance() {
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		initScreenSize();
        loadFrequencyInterstitialADS();
        loadInterstitialADS();
        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
        viewStateController = new ViewStateController(this);
        viewStateController.setState(ViewStateController.VIEW_STATE.SPLASH);
        communicationMap = new HashMap<String, Object>();
		// The view state is set to SPLASH before the layout is inflated.
		setContentView(R.layout.activity_main);
	}

	/**
	 * Linear search that maps a string such as "en_AU" back to a Locale by comparing against each
	 * available locale's toString; returns null when none matches. It pairs with saveLocale, which
	 * stores locale.toString().
	 */
	public Locale getLocale(String loc) {
		for (Locale l : Locale.getAvailableLocales()) {
			if (l.toString().equals(loc)) {
				return l;
			}
		}
		return null;
	}

    private void loadInterstitialADS() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.screen_admob_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("31913A0992D7286A993D2AA97F6043EB").build();
        interstitial.loadAd(adRequest);
    }

    private void loadFrequencyInterstitialADS() {
        frequencyInterstitial = new InterstitialAd(this);
        frequencyInterstitial.setAdUnitId(getResources().getString(R.string.frequency_admob_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("31913A0992D7286A993D2AA97F6043EB").build();
        frequencyInterstitial.loadAd(adRequest);
    }

	private void initScreenSize() {
		Display display = getWindowManager(). getDefaultDisplay(); 
		Point size = new Point();
		display. getSize(size);
		SCREEN_WIDTH = size.x;
		SCREEN_HEIGHT = size.y;
	}

    /**
     * Does nothing when the ad has not finished loading. After a show a fresh ad is requested,
     * because an interstitial object is shown only once.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            loadInterstitialADS();
        }
    }

    public void displayFrequencyInterstitial() {
        if (frequencyInterstitial.isLoaded()) {
            frequencyInterstitial.show();
            loadFrequencyInterstitialADS();
        }
    }

    public boolean isADSRemoved() {
        return adsRemoved;
    }

    public void setState(VIEW_STATE state) {
        setState(state, null);
    }

	/**
	 * The frequency ad check runs before the controller switches screens, so the ad appears over
	 * the transition.
	 */
	public void setState(VIEW_STATE state, Bundle bundle) {
        tryShowFrequencyADS(state);
		viewStateController.setState(state, bundle);
	}

    /**
     * Only EXAM, TICKET_EDUCATION and MY_EXEPTIONS count. The stored "tests" value is read and
     * incremented locally; with ADS_FREQUENCY 2, a stored 3 becomes 4, 4 % 2 == 0, so the ad is
     * shown, while a stored 2 becomes 3 and is skipped.
     */
    private void tryShowFrequencyADS(VIEW_STATE state) {
        if (state == ViewStateController.VIEW_STATE.EXAM || state == ViewStateController.VIEW_STATE.TICKET_EDUCATION
                || state == ViewStateController.VIEW_STATE.MY_EXEPTIONS) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int testsCount = preferences.getInt("tests", 0);
            testsCount += 1;
            if (testsCount % ADS_FREQUENCY == 0)
                displayFrequencyInterstitial();

        }
    }

    @Override
	public void onBackPressed() {
		// super is not called, so all back handling, including leaving the app, is up to the
		// controller.
		viewStateController.onBackPressed();
	}

	public List<TicketStatistic> getStatistic() {
		return statistic;
	}
    public TicketStatistic getStatistic(int index) {
        return statistic.get(index);
    }

	public synchronized Tracker getTracker() {
		return tracker;
	}

	public TicketData getRandomTicket() {
		return randomTicket;
	}

	/**
	 * Draws EXAM_SIZE distinct questions by removing each pick from the working list. Requires
	 * loadTickets to have run and at least 45 questions; with fewer, nextInt eventually receives 0
	 * and throws. The result also replaces the ticket returned by getRandomTicket.
	 */
	public TicketData createRandomTicket() {
		randomTicket =  new TicketData(-1);
		// work on a copy so the loaded question list stays intact
		List<QuestionData> availableQuestions = new ArrayList<QuestionData>(getAllQuestions());
		Random random = new Random();
		for (int i = 0; i < EXAM_SIZE; i++) {
			int index = random.nextInt(availableQuestions.size());
			QuestionData question = availableQuestions.get(index);
			randomTicket.addQuestion(question);
			availableQuestions.remove(index);
		}
		return randomTicket;
	}

	private List<QuestionData> getAllQuestions() {
		return questions;
	}

	public void showDialogFragment(DialogFragment dialogFragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		dialogFragment.show(ft, null);
	}

	/**
	 * Read-once: the value is removed as it is returned, so a second call with the same key yields
	 * null.
	 */
	public Object getCommunicationValue(String key) {
		return communicationMap.remove(key);
	}

	public void setCommunicationValue(String key, Object value) {
		communicationMap.put(key, value);
	}

	public void removeADS() {
		adsRemoved = true;
	}

	public List<QuestionData> getQuestions() {
		return questions;
	}

	public void loadTickets() {
		TicketsDataParser parser = new TicketsDataParser();
		questions = parser.parse(this);
	}

	/**
	 * commit writes synchronously on the calling thread.
	 */
	public void saveLocale(Locale locale) {
		SharedPreferences sp = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("Language", locale.toString());
		ed.commit();
	}

	public void showLoader() {
		// Dismisses any loader already showing so that only one is tracked in the dialog field.
		hideLoader();
		dialog = DialogFactory.show(getString(R.string.loading), this);
	}

	public void hideLoader() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

    /**
     * Tickets are 0-based consecutive blocks of EXAM_SIZE questions in the parsed list: ticket 2
     * takes indices 90 to 134. A number whose block runs past the list end throws
     * IndexOutOfBoundsException.
     */
    public TicketData getTicket(int ticketNumber) {
        TicketData ticketData = new TicketData(ticketNumber);
        int ticketIndexOfList = ticketNumber*EXAM_SIZE;
        int size = ticketIndexOfList + EXAM_SIZE;
        for (int i = ticketIndexOfList; i < size; i++) {
            ticketData.addQuestion(questions.get(i));
        }
        return ticketData;
    }

    /**
     * Brings the saved statistics to exactly TICKETS_COUNT entries. With nothing saved, the
     * default list of five zero entries is used. A saved list of 3 gets entries 3 and 4 appended;
     * a saved list of 7 is cut to its first 5. subList keeps a view backed by the loaded list.
     */
    public void loadStatistic() {
        List<TicketStatistic> defaultValue = new ArrayList<TicketStatistic>();
        for (int i = 0; i < TICKETS_COUNT; i++) {
            defaultValue.add(new TicketStatistic(i, 0));
        }
        statistic = (List<TicketStatistic>) FileManager.loadObject(this, FileManager.STATISTIC_DATA_SAVE_PATH, defaultValue);

        if (statistic.size() < TICKETS_COUNT) {
            int i = statistic.size();
            while (i < TICKETS_COUNT) {
                statistic.add(new TicketStatistic(i, 0));
                i++;
            }
        }
        if (statistic.size() > TICKETS_COUNT) {
            statistic = statistic.subList(0, TICKETS_COUNT);
        }
    }

    public boolean isUpgradeButtonVisible() {
        return upgradeButtonVisible;
    }



    /**
     * True when the paid package is installed, or when a network is available and Tools reports it
     * on the store; otherwise false.
     */
    private boolean updateButtonVisible(String pack) {
        boolean installed = Tools.isAppInstalled(pack);
        if (installed) {
            return true;
        } else {
            if (Tools.isNetworkAvailable(this)) {
                boolean available = Tools.isAvailableOnGooglePlay(pack);
                if (available){
                    return true;
                }
            }
        }
        return false;
    }

    public void feedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.support_email) });
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // Without this catch, a device with no app that can handle the send intent would crash
        // here instead of showing the toast.
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.contact_the_support)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.this, getString(R.string.there_are_no_email_clients_installed), Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Order matters only in that every later getter depends on these fields. When no
	 * missed-question file is saved, an empty ticket numbered -1 is used, as for random tickets.
	 */
	public void loadData() {
		loadStatistic();
		loadTickets();
		exeptionsTicket = (TicketData) FileManager.loadObject(this, FileManager.EXEPTIONS, new TicketData(-1));
		upgradeButtonVisible = updateButtonVisible(PRO_VERSION);
	}

    /**
     * The dismiss listener is attached after show, but the close icon and both buttons all dismiss
     * the dialog, so the "don't show" checkbox is checked on every close path and saved under
     * "offUpgradeDialog" in the default preferences.
     */
    public void showUpgradeDialog(){
        final Dialog installDialog = new Dialog(this);
        installDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        installDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        installDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        installDialog.setContentView(R.layout.upgrade_dialog_layout);

        final TextView explainTextView = installDialog.findViewById(R.id.explainTextView);
        final ImageView closeIcon = installDialog.findViewById(R.id.closeImageView);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installDialog.dismiss();
            }
        });

        View yesButton = installDialog.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgrade();
                installDialog.dismiss();
            }
        });

        View noButton = installDialog.findViewById(R.id.noButton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installDialog.dismiss();
            }
        });

        installDialog.show();

        installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                CheckBox dontShow = installDialog.findViewById(R.id.dontShowCheckBox);
                if(dontShow.isChecked()){
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("offUpgradeDialog", true).commit();
                }
            }
        });
    }

    /**
     * Records an analytics event, then opens the paid app if it has a launch intent. Otherwise it
     * tries the store app's market URI and falls back to the web store page when no activity
     * handles that URI.
     */
    private void upgrade() {
        getTracker().send(new HitBuilders.EventBuilder().setCategory("UX").setAction("upgrade").build());
        String pack = MainActivity.PRO_VERSION;
        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pack);
        if (LaunchIntent != null) {
            startActivity(LaunchIntent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + pack)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + pack)));
            }
        }
    }

	/**
	 * The file is rewritten only when addQuestion returns true, so a call that returns false
	 * causes no disk write.
	 */
	public void addMyExeption(QuestionData question) {
		if (exeptionsTicket.addQuestion(question, 0))
			FileManager.saveObject(this, FileManager.EXEPTIONS, exeptionsTicket);
	}

	public TicketData getExeptionsTicket() {
		return exeptionsTicket;
	}

	public boolean isHasMyExeptions() {
		return !(exeptionsTicket.isEmpty());
	}

	/**
	 * Removes each given question from the saved list, then writes the file once after the loop,
	 * even if nothing was removed.
	 */
	public void removeMyExeptions(List<QuestionData> ticketQuestions) {
		for (QuestionData question : ticketQuestions) {
			exeptionsTicket.removeQuestion(question);
		}
		FileManager.saveObject(this, FileManager.EXEPTIONS, exeptionsTicket);
	}
}
