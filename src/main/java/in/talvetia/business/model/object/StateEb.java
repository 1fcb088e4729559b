package in.talvetia.business.model.object;

/**
 * One entry of a StateHistoryEB. Nothing reads or writes its contents yet.
 */
public class StateEb {

    public StateEb()
    {}
}
