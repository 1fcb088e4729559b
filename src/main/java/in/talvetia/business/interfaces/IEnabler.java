package in.talvetia.business.interfaces;

/**
 * Declares one callback, setEnabled, that receives a boolean on/off flag from its caller.
 */
public interface IEnabler {

    public void setEnabled(boolean enable);

}
