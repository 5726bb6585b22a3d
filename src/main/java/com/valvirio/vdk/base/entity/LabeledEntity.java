/*
 * Mutable label with optional index and size, exposed as text through TextProvider.
 */
package com.valvirio.vdk.base.entity;

public class LabeledEntity implements TextProvider{

    public String label;
    public int index;
    public int size;

    /**
     * Index and size stay 0 with this constructor.
     */
    public LabeledEntity(String label) {
        this.label = label;
    }

    public LabeledEntity(String label, int index, int size) {
        this.label = label;
        this.index = index;
        this.size = size;
    }

    @Override
    public String getText() {
        return label;
    }
}
