/*
 * Tracks one exam attempt on a ticket: a fixed-length array of recorded answers, a cursor to the
 * current question, and whether the screen is showing the question or information. Callers record
 * an answer at the cursor with setUserAnswer and then advance with nextQuestion, which reports
 * whether any slots remain. Unanswered slots stay null and every counting method skips them, so a
 * partly finished attempt can still be scored and drawn. The class is Serializable, so a whole
 * attempt can be written out with Java serialization.
 */
package com.norbevan.pddaustraliaexam.model;

import com.norbevan.pddaustraliaexam.MainActivity;
import com.norbevan.pddaustraliaexam.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamingViewStateData implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum State {
        QUESTION, INFORMATION
    }

    /**
     * One slot per question in ticket order; null means not yet answered, and the array length
     * fixes the size of the attempt.
     */
    private UserAnswerData[] answers;
    private int currentQuestion = 0;
    private int ticketNumber;
    private State state;

    public ExamingViewStateData(int ticketNumber) {
        this.answers = new UserAnswerData[MainActivity.EXAM_SIZE];
        this.state = State.QUESTION;
        this.ticketNumber = ticketNumber;
    }

    public ExamingViewStateData(int ticketNumber, int questionCount) {
        this.answers = new UserAnswerData[questionCount];
        this.state = State.QUESTION;
        this.ticketNumber = ticketNumber;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(int currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    /**
     * Moves the cursor first and then tests it, so answering the last slot of a 20-question
     * attempt moves the cursor to 20 and returns false.
     */
    public boolean nextQuestion() {
        this.currentQuestion++;
        return hasNext();
    }

    /**
     * The cursor must be below answers.length; after nextQuestion has returned false, this store
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setUserAnswer(UserAnswerData userAnswerData) {
        this.answers[currentQuestion] = userAnswerData;
    }

    public boolean hasNext() {
        return currentQuestion < answers.length;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getAmountErrors() {
        int e = 0;
        for (int i = 0; i < answers.length; i++) {
            if(answers[i] == null){
                continue;
            }

            if(!answers[i].isRight()){
                e++;
            }
        }
        return e;
    }

    public int getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(int ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    /**
     * Picks a drawable for the question-number marker. An answered slot shows right or error
     * whatever the cursor is; an empty slot shows current only when i is the cursor, for example
     * slot 2 with cursor 2.
     */
    public int getQuestionState(int i){
        if(answers[i] == null){
            if(i == currentQuestion){
                return R.drawable.question_number_current;
            }
            return R.drawable.question_number_default;
        } else {
            return answers[i].isRight() ? R.drawable.question_number_right : R.drawable.question_number_error;
        }
    }

    public int getAmountRightAnswers() {
        int right = 0;
        for (int i = 0; i < answers.length; i++) {
            if(answers[i] == null){
                continue;
            }

            if(answers[i].isRight()){
                right++;
            }
        }

        return right;
    }

    /**
     * Counts right answers in the first GENERAL_KNOWLEDGE_EXAM_PART_SIZE slots only, so the array
     * must be at least that long.
     */
    public int getGeneralKnowledgeResult(){
        int q = 0;
        for(int i = 0; i < MainActivity.GENERAL_KNOWLEDGE_EXAM_PART_SIZE; i++){

            if(answers[i] == null){
                continue;
            }

            if(answers[i].isRight()){
                q++;
            }
        }

        return q;
    }

    /**
     * Covers the remaining slots, so this result plus getGeneralKnowledgeResult equals
     * getAmountRightAnswers.
     */
    public int getOtherResult(){
        int q = 0;
        for(int i = MainActivity.GENERAL_KNOWLEDGE_EXAM_PART_SIZE; i < answers.length; i++){
            if(answers[i] == null){
                continue;
            }

            if(answers[i].isRight()){
                q++;
            }
        }
        return q;
    }

    public int getAmountAnswers(){
        int answersCount = 0;
        for(int i = 0; i < answers.length; i++){
            if(answers[i] != null){
                answersCount++;
            }
        }

        return answersCount;
    }

    public int getTottalAnswers(){
        return answers.length;
    }

    /**
     * Returns the questions answered correctly, in slot order, and skips both empty and wrong
     * slots.
     */
    public List<QuestionData> getRightAnswersQuestiondata(){
        List<QuestionData> list = new ArrayList<>();
        for(int i = 0; i < answers.length; i++){
            if(answers[i] != null){
                if(answers[i].isRight()){
                    list.add(answers[i].getQuestionData());
                }
            }

        }
        return list;
    }
}
