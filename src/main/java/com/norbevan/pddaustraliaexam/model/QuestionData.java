/*
 * Holds one exam question as read from the question data: id, theme, the index of its single
 * correct option, question text, an optional image name and the option texts. Answers are checked
 * by index through isRight, and equality depends only on the id. That id-based equality is what
 * TicketData relies on to reject duplicates. Images are loaded from assets on demand and are not
 * stored in the object.
 */
package com.norbevan.pddaustraliaexam.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbevan.pddaustraliaexam.MainActivity;
import com.norbevan.pddaustraliaexam.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class QuestionData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String theme;
    private int rightAnswer;
    private String content;
    private String imageContent;
    private List<String> answerOptions;

    public QuestionData(String id, String theme, int ok, String content, String imageContent, List<String> answerOptions) {
        this.id = id;
        this.theme = theme;
        this.rightAnswer = ok;
        this.answerOptions = answerOptions;
        this.content = content;
        this.imageContent = imageContent;
    }

    /**
     * Wraps the single correct index in a one-element list, matching getAnswerLength's fixed value
     * of 1 and the list form that UserAnswerData stores.
     */
    public List<Integer> getRightAnswer() {

        return Arrays.asList(rightAnswer);
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns null when there is no image name or the asset cannot be opened; otherwise it decodes
     * assets/res/<name>.png and scales it against 70% of MainActivity.SCREEN_WIDTH.
     */
    public Bitmap getImage(Context context){
        if(imageContent == null || imageContent.isEmpty()){
            return null;
        }
        try (InputStream is = context.getAssets().open("res/"+imageContent+".png")) {
            Bitmap b = BitmapFactory.decodeStream(is);

            //fit the image into 70% of the screen width
            int maxWidth = (int) (MainActivity.SCREEN_WIDTH*0.7);

            return Tools.fitToBoundsUseMinimumLength(b,maxWidth);
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    public List<String> getAnswerOptions() {
        return answerOptions;
    }

    @Override
    public String toString() {
        String result = id+" "+theme+" "+rightAnswer+"\n";
        result+=content+"\n";
        for(String option : answerOptions){
            result+=option+"\n";
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof QuestionData))
            return false;
        QuestionData objData = (QuestionData) obj;
        return id.equals(objData.getId());
    }

    /**
     * Compares after unboxing pos, so a null pos throws NullPointerException.
     */
    public boolean isRight(Integer pos){
        return rightAnswer == pos;
    }

    public String getId() {
        return id;
    }

    public String getTheme() {
        return theme;
    }

    public boolean isHasHelp(){
        return false;
    }

    public String getHelp() {
        return "";
    }

    public int getAnswerLength(){
        return 1;
    }
}
