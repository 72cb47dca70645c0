/*
 * Registration states, each paired with an integer code; valueOf(int) finds a code by a linear
 * scan over values() and returns null when nothing matches, for example for 5.
 */
package com.meltavel.enums;

//登记状态
public enum RegisterAndHouse {
    HOUSEADD(0),
    HOUSECHECK(1),
    REGISTER(2),
    MANAGER_TO_USER(3),
    USER_TO_MANAGER(4);

    private int value = 0;

    RegisterAndHouse(int value) {
        this.value = value;
    }

    public static RegisterAndHouse valueOf(int value) {
        for (RegisterAndHouse vma : RegisterAndHouse.values()) {
            if (vma.value == value) {
                return vma;
            }
        }
        return null;
    }

    public int value() {
        return this.value;
    }

    public String valueOfString() {
        return String.valueOf(this.value);
    }
}
