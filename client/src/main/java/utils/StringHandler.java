/*
 * Two string helpers. One treats null and "" alike as empty. The other describes a response
 * envelope in one line with its state and error message, or says that the envelope was null.
 */
package utils;

import messagesbase.ResponseEnvelope;

public class StringHandler {
    public static boolean isEmpty(final String string){
        return string == null || string.length() == 0;
    }
    
    public static String print(final ResponseEnvelope<?> envelope){
        if(envelope == null){
            return "Response envelope was null (unexpected message)";
        }
        return "Response envelope was not null, reponse state was: " + envelope.getState() + "; Error message was: " + envelope.getExceptionMessage();
    }
}
