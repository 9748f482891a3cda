/*
 * Summarises a group of tests in one of four outcomes: all ignored, all succeeded, some failed, or
 * all failed. Each constant prints as its name followed by an encouraging description.
 */
package state;

public enum ERoughCheckState {
    Ignored("Each and every test was ignored."),
    Success("Great :) Every test was a success!"),
    Partly_Failed("A little bit more and you are done :) At least one test failed!"),
    Failed("Still some work to do, but you can do it! Every test failed!");

    private final String message;

    ERoughCheckState(final String message){
        this.message = message;
    }

    @Override
    public String toString(){
        return name() + " => " + message;
    }
}
