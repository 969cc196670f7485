/*
 * Records the option indices a user picked for one question, together with that question.
 * Correctness is worked out on demand through the question's isRight.
 */
package com.norbevan.pddaustraliaexam.model;

import java.io.Serializable;
import java.util.List;

public class UserAnswerData implements Serializable {

    private List<Integer> answer;
    private String answerOption;
    private QuestionData questionData;

    public UserAnswerData(List<Integer> answer, QuestionData questionData) {
        this.answer = answer;
        setQuestionData(questionData);
    }

    /**
     * Every chosen index must be the correct one, so [2] against a correct index of 2 is right
     * while [2, 3] is not. An empty list passes the loop and returns true.
     */
    public boolean isRight(){
        for(Integer i : answer){
            if(!questionData.isRight(i)){
                return false;
            }
        }
        return true;
    }

    public String getAnswerOption() {
        return answerOption;
    }

    public void setAnswerOption(String answerOption) {
        this.answerOption = answerOption;
    }

    public void setAnswer(List<Integer> answer) {
        this.answer = answer;
    }

    public QuestionData getQuestionData() {
        return questionData;
    }

    public void setQuestionData(QuestionData questionData) {
        this.questionData = questionData;
    }
}
