/*
 * Runs one practice ticket question by question. The ticket and its progress state come either
 * from the controller or from a saved bundle, and a strip of numbered cells shows each question's
 * state. Each question's text, image and answer options are rebuilt and animated in, and answer
 * taps work only after the staggered animation ends; the next button then either checks the
 * choices or, in the information phase, moves on. A right answer advances at once, while a wrong
 * one advances the index but first marks the right and wrong options. A finished ticket hands its
 * state to the result view, and earlier questions can be reviewed from the number strip.
 */
package com.norbevan.pddaustraliaexam.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norbevan.pddaustraliaexam.MainActivity;
import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.Tools;
import com.norbevan.pddaustraliaexam.model.ExamingViewStateData;
import com.norbevan.pddaustraliaexam.model.ExamingViewStateData.State;
import com.norbevan.pddaustraliaexam.model.QuestionData;
import com.norbevan.pddaustraliaexam.model.TicketData;
import com.norbevan.pddaustraliaexam.model.TicketStatistic;
import com.norbevan.pddaustraliaexam.model.UserAnswerData;
import com.norbevan.pddaustraliaexam.view.base.BaseFragment;
import com.norbevan.pddaustraliaexam.view.base.BitmapPreviewDialogFragment;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController.VIEW_STATE;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses can change the back target, the back message, answer handling, result handling and
 * ads through the protected methods.
 */
public class TicketEducationView extends BaseFragment {

	protected TextView markTextView;
	private Button nextButton, explainButton;
	private ImageView imageView;
	/**
	 * Base stagger step, in milliseconds, for the question text and answer option animations.
	 */
	private long delay = 250;
	private LinearLayout answerOptions, informationPanel;
	private TextView questionTextView, rightAnswerTextView, helpTextView;
	protected TicketData ticketData;
	protected TicketStatistic ticketStatistic;
	/**
	 * Holds the current question index, the QUESTION or INFORMATION phase, the recorded answers
	 * and the drawable each number cell shows; it is saved and restored together with the ticket.
	 */
	protected ExamingViewStateData stateData;
	/**
	 * Indices of the options picked for the current question; a new list replaces it each time a
	 * question opens, so choices never carry over.
	 */
	private List<Integer> choosedAnswers;
	/**
	 * One numbered cell per ticket question, in order; each cell's tag is its zero-based index.
	 */
	private View questionNumbers[];
	private ScrollView educationViewScrollView;
	private Button continueButton;
	/**
	 * The question on screen; after a wrong answer the information phase still uses it, even
	 * though the index has already moved on.
	 */
	private QuestionData questionData;
	private LinearLayout questionNumbersLayout;
	private HorizontalScrollView questionNumersScrollView;
	private Animation animationFadeIn, animationFadeOut;
	/**
	 * Text size in sp for the number cells and the answer options.
	 */
	private int textSize = 12;
	private AdView adView;
	private NativeExpressAdView nativeAdView;
	private FrameLayout nativeAdViewContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.examing_view, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run first, because every later step reads ticketData and stateData.
		createTicketData(savedInstanceState);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(controller);
		// Counts each opening under "tests" in the default preferences, restored openings
		// included.
		sp.edit().putInt("tests", sp.getInt("tests", 0) + 1).commit();
		questionNumbersLayout = getView().findViewById(R.id.examinViewQuestionNumbers);
		questionNumbers = new View[ticketData.getSize()];
		getResources();
		int dp = Tools.fromDPToPX(34);
		// Builds the 34dp square cells once; their backgrounds and click handlers are set each
		// time a question opens.
		for (int i = 0; i < questionNumbers.length; i++) {
			TextView textView = new TextView(getActivity());
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.question_number_default);
			textView.setText(i + 1 + "");
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(textSize);
			textView.setTag(i);
			LayoutParams layoutParams = new LayoutParams(dp, dp);
			layoutParams.setMargins(5, 0, 5, 0);
			questionNumbersLayout.addView(textView, layoutParams);
			questionNumbers[i] = textView;
		}
		markTextView = getView().findViewById(R.id.examingViewTicketNumberTextView);

		imageView = getView().findViewById(R.id.examingViewImageView);
		questionTextView = getView().findViewById(R.id.examingViewQuestionTextView);
		answerOptions = getView().findViewById(R.id.examingViewAnswerOptions);
		questionNumersScrollView = getView().findViewById(R.id.examingViewQuestionNumersScrollView);
		informationPanel = getView().findViewById(R.id.examingViewInformationPanel);
		rightAnswerTextView = getView().findViewById(R.id.examingViewRightAnswerTextView);
		helpTextView = getView().findViewById(R.id.examingViewHelpTextView);
		continueButton = getView().findViewById(R.id.examingViewNextButton);
		nextButton = getView().findViewById(R.id.nextButton);
		explainButton = getView().findViewById(R.id.explainButton);
		educationViewScrollView = getView().findViewById(R.id.educationViewScrollView);
		addAdmob();
		// Draws whichever phase stateData is in, so a restored view resumes where it left off.
		updateComponents();
	}

	@Override
	protected void init() {
		super.init();
	}

	/**
	 * Shows an answered question read-only: options get the right or error background and no tap
	 * handler, and the user's own choice is not shown. The state switches to INFORMATION, so the
	 * next button's handler goes back to the current question.
	 */
	private void showPrevQuestion(View view) {
		int questionNum = (Integer) view.getTag();
		nextButton.setVisibility(View.GONE);
		explainButton.setVisibility(View.GONE);
		answerOptions.removeAllViews();
		questionData = getQuestionData(questionNum);
		markTextView.setText(questionData.getTheme());
		questionTextView.setText(questionData.getContent());
		for (int i = 0; i < questionNumbers.length; i++) {
			questionNumbers[i].setBackgroundResource(stateData.getQuestionState(i));
		}
		final List<Integer> rightAnswer = questionData.getRightAnswer();
		// answer options given as image paths get no text buttons
		Pattern pattern = Pattern.compile("images/[\\w]+");
		// Only the first option is tested; when it matches images/ followed by word characters, no
		// text options are built.
		Matcher matcher = pattern.matcher(questionData.getAnswerOptions().get(0));
		int i = 0;
		if (!matcher.find()) {
			for (String text : questionData.getAnswerOptions()) {
				TextView textView = new TextView(controller);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(Tools.fromDPToPX(34), 0, Tools.fromDPToPX(34), Tools.fromDPToPX(5));
				textView.setText(text);
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(textSize);
				textView.setGravity(Gravity.CENTER);
				int padding = Tools.fromDPToPX(10);
				textView.setPadding(padding, padding, padding, padding);
				// i counts the options so that the right-answer indices line up with list order.
				textView.setBackgroundResource(rightAnswer.contains(i) ? R.drawable.question_number_right : R.drawable.question_number_error);
				textView.setOnClickListener(null);
				answerOptions.addView(textView, layoutParams);
				i++;
			}
		}
		stateData.setState(State.INFORMATION);
		nextButton.setText(R.string.continue_education);
		explainButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showExplainDialog();
			}
		});
		if (questionData.getImage(getActivity()) == null) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			Bitmap bitmap = questionData.getImage(getActivity());
			imageView.setImageBitmap(bitmap);
			imageView.setTag(bitmap);
		}
		// Because the state is now INFORMATION, the animation's end hides the explain button
		// again.
		playAnimation();
	}

	/**
	 * Used when leaving the information phase: opens the question at the current index, or the
	 * result view once the index has passed the end.
	 */
	private void openCurrentQuestion() {
		if (stateData.hasNext()) {
			updateComponents();
		} else {
			showResultView();
		}
	}


	private QuestionData getQuestionData(int current) {
		return ticketData.getQuestion(current);
	}

	/**
	 * Uses the ad view already in the layout, not the inflated banner of addBannerAdmob.
	 */
	protected void addAdmob() {
		addNativeBannerAdmob();
	}

	/**
	 * When ads are removed, the view is destroyed and hidden; otherwise a default request is
	 * loaded.
	 */
	protected void addNativeBannerAdmob() {
		adView = getView().findViewById(R.id.adViewContainer);
		if (controller.isADSRemoved()) {
			adView.destroy();
			adView.setVisibility(View.GONE);
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates the banner without attaching it, so it can be added to the container explicitly,
	 * then loads it.
	 */
	protected void addBannerAdmob() {
		FrameLayout frameLayout = getView().findViewById(R.id.adViewContainer);
		adView = (AdView) controller.getLayoutInflater().inflate(R.layout.exam_banner, frameLayout, false);
		frameLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	};

	/**
	 * Ad views are paused before the fragment's own step, resumed after it and destroyed with it;
	 * the null checks cover views that were never set.
	 */
	@Override
	public void onPause() {
		if (nativeAdView != null) {
			nativeAdView.pause();
		}
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (nativeAdView != null) {
			nativeAdView.resume();
		}
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (nativeAdView != null)
			nativeAdView.destroy();
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// createTicketData restores both values and skips the controller lookup whenever a bundle
		// exists.
		outState.putSerializable("stateData", stateData);
		outState.putSerializable("ticketData", ticketData);
	}

	/**
	 * Without a saved bundle, ticketNumber must have been put in the controller's communication
	 * values before this view opens, or the Integer unboxing fails. A saved bundle holds the
	 * "stateData" and "ticketData" that onSaveInstanceState put in it.
	 */
	protected void createTicketData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			stateData = (ExamingViewStateData) savedInstanceState.getSerializable("stateData");
			ticketData = (TicketData) savedInstanceState.getSerializable("ticketData");
		} else {
			int ticketNumber = (Integer) controller.getCommunicationValue("ticketNumber");
			ticketStatistic = controller.getStatistic(ticketNumber);
			ticketData = controller.getTicket(ticketNumber);
			// A fresh progress state starts from the statistic's ticket number.
			stateData = new ExamingViewStateData(ticketStatistic.getNumber());
		}
	}

	public void onBackPressed() {
		showOnBackMessage();
	}

	/**
	 * Yes dismisses the dialog and switches to getBackState, while close and no only dismiss;
	 * subclasses change the target and the text through getBackState and getTextToOnBackMessage.
	 */
	protected void showOnBackMessage() {
		final Dialog dialog = new Dialog(controller);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.back_state_dialog_layout);
		TextView explainTextView = dialog.findViewById(R.id.explainTextView);
		ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		explainTextView.setText(getTextToOnBackMessage());
		dialog.findViewById(R.id.yesButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				controller.setState(getBackState());
			}
		});
		dialog.findViewById(R.id.noButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected VIEW_STATE getBackState() {
		// The default back target is the ticket list.
		return VIEW_STATE.TICKETS;
	}

	protected void updateComponents() {
		switch (stateData.getState()) {
		case QUESTION:
			updateQuestionComponents();
			break;
		case INFORMATION:
			updateInformationComponents();
			break;
		}
		// The native ad container is shown only while no question image is visible.
		if (nativeAdView != null)
			nativeAdViewContainer.setVisibility(imageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Recolors the answer views still on screen and removes their taps: right options get the
	 * right drawable, a chosen wrong one the error drawable, and the rest the default. For
	 * example, with right answer [1] and choice [2], option 1 is right, option 2 is error and
	 * option 0 is default. The explain button shows only when the question has help.
	 */
	private void updateInformationComponents() {
		final List<Integer> rightAnswer = questionData.getRightAnswer();
		int count = answerOptions.getChildCount();
		for (int i = 0; i < count; i++) {
			final View view = answerOptions.getChildAt(i);
			view.setBackgroundResource(rightAnswer.contains(i) ? R.drawable.question_number_right : choosedAnswers.contains(i) ? R.drawable.question_number_error : R.drawable.question_number_default);
			view.setOnClickListener(null);
		}
		nextButton.setText(R.string.continue_education);
		explainButton.setVisibility(questionData.isHasHelp() ? View.VISIBLE : View.GONE);
		explainButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showExplainDialog();
			}
		});
	}

	private void showExplainDialog() {
		final Dialog dialog = new Dialog(controller);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.explain_dialog_layout);
		TextView explainTextView = dialog.findViewById(R.id.explainTextView);
		ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		explainTextView.setText(questionData.getHelp());
		dialog.show();
	}

	private void updateQuestionComponents() {
		// Past the last question there is nothing to draw; callers open the result view instead.
		if (!stateData.hasNext()) {
			return;
		}
		choosedAnswers = new ArrayList<Integer>();
		answerOptions.removeAllViews();
		questionData = getQuestionData();
		markTextView.setText(questionData.getTheme() + " " + questionData.getId());
		questionTextView.setText(questionData.getContent());
		for (String text : questionData.getAnswerOptions()) {
			TextView textView = new TextView(controller);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(Tools.fromDPToPX(34), 0, Tools.fromDPToPX(34), Tools.fromDPToPX(5));
			textView.setBackgroundResource(R.drawable.default_button_selector);
			textView.setText(text);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(textSize);
			textView.setTag(text);
			textView.setGravity(Gravity.CENTER);
			answerOptions.addView(textView, layoutParams);
		}
		for (int i = 0; i < questionNumbers.length; i++) {
			questionNumbers[i].setBackgroundResource(stateData.getQuestionState(i));
			questionNumbers[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// only already answered questions can be reviewed
					if (stateData.getCurrentQuestion() > (Integer) view.getTag()) {
						showPrevQuestion(view);
					}
				}
			});
		}
		if (questionData.getImage(getActivity()) == null) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			Bitmap bitmap = questionData.getImage(controller);
			imageView.setImageBitmap(bitmap);
			imageView.setTag(bitmap);
		}
		View number = questionNumbers[stateData.getCurrentQuestion()];
		// Scrolls the strip so the current cell's right edge meets the screen's right edge: a cell
		// at left 400 px, 100 px wide, on a 360 px screen gives 140. A cell already on screen
		// gives a negative value and scrolls to 0.
		int w = number.getLeft() + number.getWidth() - MainActivity.SCREEN_WIDTH;
		questionNumersScrollView.scrollTo(w <= 0 ? 0 : w, 0);
		// The buttons stay hidden until answerAnimationFinished shows them.
		nextButton.setVisibility(View.GONE);
		explainButton.setVisibility(View.GONE);
		
		playAnimation();
	}

	/**
	 * The image slides in and becomes tappable for a full preview only once its slide ends; the
	 * bitmap comes from the view's tag. The question text and the options start after offsets
	 * built from delay.
	 */
	private void playAnimation() {
		if (questionData.getImage(getActivity()) != null) {
			Animation imageAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate);
			imageAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							Bitmap bitmap = (Bitmap) view.getTag();
							// The preview dialog reads the bitmap from this communication value.
							controller.setCommunicationValue("bitmapToPreview", bitmap);
							BitmapPreviewDialogFragment bitmapPreviewDialogFragment = new BitmapPreviewDialogFragment();
							controller.showDialogFragment(bitmapPreviewDialogFragment);
						}
					});
				}
			});
			imageView.startAnimation(imageAnimation);
		}
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate);
		animation.setStartOffset(delay);
		questionTextView.startAnimation(animation);
		// When no options were built, the listener below lands on the question text's animation.
		int count = answerOptions.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = answerOptions.getChildAt(i);
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_button);
			if (questionData.getImage(getActivity()) == null) {
				// Option i starts at (i + 2) * delay without an image and at (i + 3) * delay with
				// one. With delay 250, the first option starts at 500 ms or at 750 ms, so options
				// follow the image and the question text.
				animation.setStartOffset((i + 1) * delay + delay);
			} else {
				animation.setStartOffset((i + 1) * delay + delay * 2);
			}
			view.startAnimation(animation);
		}
		// the last started animation enables the answer buttons when it ends
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				answerAnimationFinished();
			}
		});
	}

	/**
	 * Runs after the last entry animation. In the question phase it makes each option toggle a
	 * choice, and in the information phase it hides the explain button. Either way the next button
	 * appears, and its handler checks the phase when tapped.
	 */
	private void answerAnimationFinished() {
		if (stateData.getState() != State.INFORMATION) {
			int count = answerOptions.getChildCount();
			for (int i = 0; i < count; i++) {
				final View view = answerOptions.getChildAt(i);
				// Boxed, so remove(id) removes this value rather than the element at that
				// position.
				final Integer id = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (choosedAnswers.contains(id)) {
							choosedAnswers.remove(id);
						} else {
							// At the limit, the newest choice replaces the last kept one: with
							// answer length 1 and [2] chosen, tapping 0 keeps subList(0, 0), then
							// adds 0, giving [0].
							if (choosedAnswers.size() == questionData.getAnswerLength()) {
								choosedAnswers = choosedAnswers.subList(0, questionData.getAnswerLength() - 1);
							}
							choosedAnswers.add(id);
						}
						updateAnswerComponent();
					}
				});
			}

			nextButton.setText(R.string.next);
		} else {
			explainButton.setVisibility(View.GONE);
		}
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (stateData.getState()) {
				case QUESTION:
					userMakeAnswer();
					break;
				case INFORMATION:
					// Leaves the information phase before opening the question at the current
					// index.
					stateData.setState(State.QUESTION);
					openCurrentQuestion();
					break;
				}
			}
		});
		// Returns the page to the top for the next step.
		educationViewScrollView.fullScroll(ScrollView.FOCUS_UP);
	}

	private void updateAnswerComponent() {
		updateAnswerComponent(choosedAnswers);
	}

	/**
	 * Chosen options get the current selector and slide 21dp right over 250 ms; the others go back
	 * to the default selector and offset 0.
	 */
	private void updateAnswerComponent(List<Integer> chosenAnswers) {
		int count = answerOptions.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = answerOptions.getChildAt(i);
			boolean currentAnswer = chosenAnswers.contains(i);
			child.setBackgroundResource(currentAnswer ? R.drawable.current_button_selector : R.drawable.default_button_selector);
			child.animate().translationX(Tools.fromDPToPX(currentAnswer ? 21 : 0)).setDuration(250).start();
		}
	}

	/**
	 * Requires exactly getAnswerLength choices; otherwise it shows a toast and records nothing.
	 */
	protected void userMakeAnswer() {
		if (choosedAnswers.size() != questionData.getAnswerLength()) {
			Toast.makeText(controller, "Mark one answer", Toast.LENGTH_LONG).show();
			return;
		}
		final UserAnswerData userAnswerData = new UserAnswerData(choosedAnswers, questionData);
		stateData.setUserAnswer(userAnswerData);
		// A right answer advances directly. A wrong one also advances the index but enters the
		// information phase to show the right answer, and reports the question through
		// addMyExeption.
		if (userAnswerData.isRight()) {
			next();
		} else {
			stateData.nextQuestion();
			stateData.setState(State.INFORMATION);
			controller.addMyExeption(questionData);
			// questionData still holds the answered question, so the right answer is drawn on the
			// options now on screen.
			updateComponents();
		}
	}

	/**
	 * When nextQuestion returns false the ticket is finished, so the options are cleared and the
	 * result view opens.
	 */
	protected void next() {
		if (stateData.nextQuestion()) {
			stateData.setState(State.QUESTION);
			updateComponents();
		} else {
			answerOptions.removeAllViews();
			showResultView();
		}
	}

	/**
	 * The result view reads the progress from the "stateData" communication value.
	 */
	protected void showResultView() {
		controller.displayInterstitial();
		controller.setCommunicationValue("stateData", stateData);
		controller.setState(VIEW_STATE.RESULT);
	}

	/**
	 * The question at stateData's current index.
	 */
	public QuestionData getQuestionData() {
		return ticketData.getQuestion(stateData.getCurrentQuestion());
	}

	protected int getTextToOnBackMessage() {
		return R.string.test_back_alert_to_tickets;
	}

}
