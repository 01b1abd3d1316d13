/*
 * Callback through which a finished login check hands its result code, as text, to the
 * implementer.
 */
package com.app.lgtlogin;

/**
 * Gets the result of the platform's login check (Connection.TaskLoginConfirmThread): the answer's
 * result code as text, "1000" when the login and password are valid, "" when there was no answer.
 */
public interface CheckLoginTaskComplete {

    void checkLoginProcessFinish(String result);

}
