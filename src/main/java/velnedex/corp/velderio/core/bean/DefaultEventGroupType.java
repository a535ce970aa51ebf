/*
 * Simple item holding an id and display name, always passing false as the base's third constructor
 * argument.
 */
package velnedex.corp.velderio.core.bean;

public class DefaultEventGroupType extends BaseItem.SimpleItem {
    public DefaultEventGroupType(String id, String displayName) {
        super(id, displayName, false);
    }
}
