/*
 * Groups a list of StateEb entries under one key, with no logic beyond storing them.
 */
package in.talvetia.business.model.object;

import java.util.ArrayList;

public class StateHistoryEB {
    String key;
    /**
     * The field name is capitalised but is used like the others. The list is stored and returned
     * by reference, and the empty constructor leaves it null.
     */
    ArrayList<StateEb> StateEbArrayList;

    public StateHistoryEB(String key, ArrayList<StateEb> stateEbArrayList) {
        this.key = key;
        this.StateEbArrayList = stateEbArrayList;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<StateEb> getStateEbArrayList() {
        return StateEbArrayList;
    }

    public void setStateEbArrayList(ArrayList<StateEb> stateEbArrayList) {
        this.StateEbArrayList = stateEbArrayList;
    }

    public StateHistoryEB()
    {}
}
