package net.syralia.fw.operation;

public abstract class AbstractState implements State {

    protected StateMachine machine;
    protected StateTransitioner trans;

    /**
     * The machine's transitioner must exist before the first state is made.
     */
    public AbstractState( StateMachine sm ){
        machine = sm;
        trans = sm.getTrans();
    }
}
