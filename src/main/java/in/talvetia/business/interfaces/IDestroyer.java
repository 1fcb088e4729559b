/*
 * Declares a single no-argument, no-result destroy() callback for implementers to supply.
 */
package in.talvetia.business.interfaces;

public interface IDestroyer {
    void destroy();
}
