/*
 * Builds a Quiz from the array given at construction and hands it to the tab handler as a POOLING
 * request. syncData is not read.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.os.Message;
import android.util.Base64;

import jp.ne.talrorel.provider.database.quiz.Quiz;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchSyncPoolingBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	private String[] datDatas;

	public SketchSyncPoolingBehavior(String[] datDatas) {
	    this.datDatas = datDatas;
	}

    @Override
	public void draw(final String[] syncData) {
	    final Quiz quiz = new Quiz();
        final String question = new String(Base64.decode(datDatas[1], Base64.NO_WRAP));
        quiz.setQuestion(question);
        quiz.setSelectCount(Integer.parseInt(datDatas[2]));
        quiz.setTimeLimit(Integer.parseInt(datDatas[3]));

        // The count must leave room for port and IP. With 10 entries at most 4 choices fit, at
        // indexes 4 to 7, with port at 8 and IP at 9. A larger or negative count drops the record
        // without any notice.
        if(quiz.getSelectCount() < 0 || quiz.getSelectCount() > datDatas.length - 6){
            return;
        }

        int c = 4;
        // Choices are numbered from 1, while c walks the array from index 4.
        for(int i = 1; i <= quiz.getSelectCount(); i++, c++){
            final String sel = new String(Base64.decode(datDatas[c], Base64.NO_WRAP));
            quiz.setSelect(i, sel);
        }

        quiz.setServerPort(datDatas[quiz.getSelectCount() + 4]);
        quiz.setServerIP(datDatas[quiz.getSelectCount() + 5]);

        // The type at count+6 is read only when the array has at least count+8 entries. Shorter
        // records default to "0".
        if(datDatas.length >= quiz.getSelectCount() + 8){
            quiz.setQuestionType(datDatas[quiz.getSelectCount() + 6]);
        }else{
            quiz.setQuestionType("0");
        }

        final SketchBaseParam sketchBaseParam = new SketchBaseParam();
        final SketchType sketchType = SketchType.POOLING;

        final Message message = Message.obtain();
        message.obj = quiz;

        systemGlobal.getTabHandler().setCallBack(this, sketchBaseParam, sketchType);
        systemGlobal.getTabHandler().sendMessage(message);
	}

}
