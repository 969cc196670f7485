/*
 * Groups an ordered list of questions under a ticket number. Both add methods use contains, which
 * works through QuestionData.equals, so the list never gets two questions with the same id through
 * them. setQuestions replaces the list as given and skips that check.
 */
package com.norbevan.pddaustraliaexam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketData implements Serializable {
    private static final long serialVersionUID = 1L;
    private int number;
    private List<QuestionData> questions;

    public TicketData(int number) {
        this.number = number;
        this.questions = new ArrayList<>();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<QuestionData> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionData> questions) {
        this.questions = questions;
    }

    /**
     * Returns false and leaves the list unchanged when a question with the same id is already
     * present.
     */
    public boolean addQuestion(QuestionData questionData){
        if(!questions.contains(questionData)) {
            questions.add(questionData);
            return true;
        }
        return false;
    }

    /**
     * Position must be between 0 and getSize(), or the list throws IndexOutOfBoundsException; a
     * duplicate is rejected before the index is used.
     */
    public boolean addQuestion(QuestionData questionData, int position){
        if(!questions.contains(questionData)) {
            questions.add(position, questionData);
            return true;
        }
        return false;
    }

    public String toString() {
        String result = "";
        for(QuestionData questionData : questions){
            result+=questionData.toString()+"\n";
        }

        return result;
    }

    public QuestionData getQuestion(int i){
        return questions.get(i);
    }

    public int getSize(){
        return questions.size();
    }

    /**
     * Removes only the first question whose id matches, and does nothing if none matches.
     */
    public void removeQuestion(QuestionData question) {
        this.questions.remove(question);
    }

    public boolean isEmpty(){
        return questions.isEmpty();
    }
}
