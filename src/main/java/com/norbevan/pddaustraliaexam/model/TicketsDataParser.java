/*
 * Reads every question element from assets/data.xml into QuestionData objects and normalizes the
 * theme, question and option texts. sort then arranges the questions into ticket-sized blocks,
 * each with a fixed general-knowledge part followed by questions from other themes. Only the
 * leading UNLOCK_TICKETS_COUNT tickets' worth of questions is returned. Any exception while
 * reading is printed, and the questions collected so far still go on to sort.
 */
package com.norbevan.pddaustraliaexam.model;

import android.content.Context;

import com.norbevan.pddaustraliaexam.MainActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TicketsDataParser {

    public List<QuestionData> parse(Context context) {
        List<QuestionData> questions = new ArrayList<>();

        // The try covers the whole read, so one malformed question element ends the loop and keeps
        // only the questions before it.
        try (InputStream is = context.getAssets().open("data.xml")) {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(is));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("question");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                String id = element.getAttribute("id");
                String theme = element.getAttribute("theme");
                // Removes newlines, trims, then collapses runs of spaces, so "  Road\n  rules "
                // becomes "Road rules".
                theme = theme.replace("\n","").trim().replaceAll(" +", " ");
                // The ok attribute must parse as an integer; it becomes the correct option index
                // checked by QuestionData.isRight.
                int ok = Integer.parseInt(element.getAttribute("ok"));
                String img = element.getAttribute("img");
                // Each question element needs at least one content child and one answers child,
                // because the first match of each is read directly.
                String content = element.getElementsByTagName("content").item(0).getTextContent();
                content = content.replace("\n","").trim().replaceAll(" +", " ");
                List<String> answers = new ArrayList<>();
                Element answersBlock = (Element) element.getElementsByTagName("answers").item(0);
                NodeList answersOptions = answersBlock.getElementsByTagName("answer");
                for (int j = 0; j < answersOptions.getLength(); j++) {
                    String answerOption = ((Element) answersOptions.item(j)).getTextContent();

                    //replace \n if any
                    answerOption = answerOption.replace("\n","").trim().replaceAll(" +", " ");
                    answers.add(answerOption);
                }
                QuestionData questionData = new QuestionData(id, theme, ok, content,img, answers);
                questions.add(questionData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        questions = sort(questions);
        // subList throws unless sort produced at least UNLOCK_TICKETS_COUNT*EXAM_SIZE questions,
        // and the returned view is backed by the sorted list.
        return questions.subList(0,MainActivity.UNLOCK_TICKETS_COUNT* MainActivity.EXAM_SIZE);
    }

    private List<QuestionData> getGeneralKnowledge(List<QuestionData> questions){
        List<QuestionData> gk = new ArrayList<>();
        for (QuestionData q : questions){
            // The test is an exact match on the normalized theme, so any other spelling counts as
            // an "other" question.
            if(q.getTheme().equals("General Knowledge")){
                gk.add(q);
            }
        }
        return gk;
    }

    private List<QuestionData> getOther(List<QuestionData> questions){
        List<QuestionData> other = new ArrayList<>();
        for (QuestionData q : questions){
            if(!q.getTheme().equals("General Knowledge")){
                other.add(q);
            }
        }
        return other;
    }

    /**
     * Fills TICKETS_COUNT blocks of EXAM_SIZE questions. Within each block, the first
     * GENERAL_KNOWLEDGE_EXAM_PART_SIZE positions take the next general-knowledge question and the
     * rest take the next other question; with a block size of 5 and a part size of 2, positions
     * 0–1 are general knowledge and 2–4 are other. Each source list must hold enough questions or
     * get throws.
     */
    private List<QuestionData> sort(List<QuestionData> questions){
        List<QuestionData> result = new ArrayList<>();
        List<QuestionData> generalKnowledge = getGeneralKnowledge(questions);
        List<QuestionData> other = getOther(questions);

        int i = 0, j = 0;
        int ticketSize = MainActivity.EXAM_SIZE;
        int generalKnowledgeTicketPartSize = MainActivity.GENERAL_KNOWLEDGE_EXAM_PART_SIZE;
        int ticketsCount = MainActivity.TICKETS_COUNT;

        while(result.size() < ticketSize*ticketsCount){
            // The position within the current block comes from the result size, so result.size() 7
            // with a block size of 5 gives in-block position 2.
            int inTicketPos = result.size() % ticketSize;
            if(inTicketPos < generalKnowledgeTicketPartSize){
                result.add(generalKnowledge.get(i));
                i++;
            } else {
                result.add(other.get(j));
                j++;
            }
        }

        return result;
    }
}
