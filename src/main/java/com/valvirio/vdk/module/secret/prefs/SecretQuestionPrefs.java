/*
 * Stores the secret-question type, question and answer in the preference file "secret_question"
 * through PreferenceModel. Type and question are stored as plain values, with defaults of -1 and
 * an empty string. The answer goes through AesCrypto.encrypt on write and AesCrypto.decrypt on
 * read, so the stored value is the encrypted text.
 */
package com.valvirio.vdk.module.secret.prefs;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.PreferenceModel;
import com.valvirio.vdk.module.secret.crypto.AesCrypto;

public class SecretQuestionPrefs extends PreferenceModel {

    private static final String FILE_NAME = "secret_question";

    private static final String KEY_QUESTION = "question_key";
    private static final String KEY_ANSWER = "answer_key";
    private static final String KEY_TYPE = "type_key";

    public SecretQuestionPrefs(ViewModelApplication vdkApplication) {
        super(vdkApplication);
    }

    public int getType() {
        return getIntOrDefault(FILE_NAME, KEY_TYPE, -1);
    }

    public void setType(int type) {
        putInt(FILE_NAME, KEY_TYPE, type);
    }

    public String getQuestion() {
        return getStringOrDefault(FILE_NAME, KEY_QUESTION, "");
    }

    public void setQuestion(String question) {
        putString(FILE_NAME, KEY_QUESTION, question);
    }

    public String getAnswer() {
        String encryptAnswer = getStringOrDefault(FILE_NAME, KEY_ANSWER, "");
        return AesCrypto.decrypt(encryptAnswer);
    }

    public void setAnswer(String answer) {
        String encryptAnswer = AesCrypto.encrypt(answer);
        putString(FILE_NAME, KEY_ANSWER, encryptAnswer);
    }
}
