/*
 * Pair of ints whose min is fixed at construction and whose max can change; BeepFragment uses min
 * as the beep argument and max as the wait between beeps.
 */
package com.obtera.emfcamera.ui.fragment;

class ValueRange {
    private final int min;
    private int max;
    final BeepFragment owner;

    public ValueRange(BeepFragment owner, int min, int max) {
        this.owner = owner;
        this.min = min;
        this.max = max;
    }
    public int getMax() {
        return max;
    }

    public void setMax(int max){
        this.max = max;
    }

    /**
     * Compares both ends; equals delegates here and returns false for null or other types.
     */
    public boolean matches(int min, int max) {
        return this.min == min && this.max == max;
    }

    public int getMin() {
        return min;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ValueRange) {
            ValueRange other = (ValueRange) obj;
            result = matches(other.min, other.max);
        }
        return result;
    }
}
