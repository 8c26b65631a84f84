// Stand-in for Matisse's IncapableCause (Matisse can't be had): why a Filter rejects an item; nothing shows it here.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public IncapableCause(String message) {
    }
}
