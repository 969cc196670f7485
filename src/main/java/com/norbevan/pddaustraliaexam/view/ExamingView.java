/*
 * Builds a random exam ticket for this screen instead of loading a stored one. All questions from
 * the controller are split into the "General Knowledge" theme and every other theme, each group is
 * shuffled, and a fixed number of questions is taken from each.
 */
package com.norbevan.pddaustraliaexam.view;

import android.os.Bundle;

import com.norbevan.pddaustraliaexam.model.ExamingViewStateData;
import com.norbevan.pddaustraliaexam.model.QuestionData;
import com.norbevan.pddaustraliaexam.model.TicketData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ExamingView extends TicketEducationView {
    @Override
    protected void createTicketData(Bundle savedInstanceState) {
        // A new random ticket is built on every call, and savedInstanceState is not consulted
        // here.
        ticketData = createRandomTicket(controller.getQuestions());
        stateData = new ExamingViewStateData(-1);
    }

    private TicketData createRandomTicket(List<QuestionData> allQuestions){
        List<QuestionData> generalKnowledge = getGeneralKnowledge(allQuestions);
        List<QuestionData> others = getOther(allQuestions);
        Random random = new Random();
        Collections.shuffle(generalKnowledge, random);
        Collections.shuffle(others, random);

        TicketData ticketData = new TicketData(-1);
        // General knowledge questions come first in the ticket, then the others. Each group must
        // hold at least its part size, or get throws IndexOutOfBoundsException.
        for (int i=0; i<controller.GENERAL_KNOWLEDGE_EXAM_PART_SIZE; i++)
            ticketData.addQuestion(generalKnowledge.get(i));
        for (int i=0; i<controller.OTHER_EXAM_PART_SIZE; i++)
            ticketData.addQuestion(others.get(i));
        return ticketData;
    }

    private List<QuestionData> getGeneralKnowledge(List<QuestionData> allQuestions){
        List<QuestionData> results = new ArrayList<>();
        for (QuestionData q : allQuestions){
            // The theme match is exact and case-sensitive, and getOther uses its negation, so the
            // two lists split the input between them with no overlap.
            if (q.getTheme().equals("General Knowledge"))
                results.add(q);
        }
        return results;
    }

    private List<QuestionData> getOther(List<QuestionData> allQuestions){
        List<QuestionData> results = new ArrayList<>();
        for (QuestionData q : allQuestions){
            if (!q.getTheme().equals("General Knowledge"))
                results.add(q);
        }
        return results;
    }
}
