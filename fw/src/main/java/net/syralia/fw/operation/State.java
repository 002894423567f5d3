package net.syralia.fw.operation;

public interface State {

    /**
     * Returns true when the machine should run the next state at once.
     */
    public boolean process();
}
