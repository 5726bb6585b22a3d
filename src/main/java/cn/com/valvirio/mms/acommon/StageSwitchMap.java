/*
 * Maps each GestureLockView.Stage ordinal to a switch case number: INTRODUCTION 1, CONFIRM_WRONG
 * 2, CHOICE_CONFIRMED 3, other stages 0. Each entry sits in its own try, so a constant absent at
 * run time only leaves its slot at 0.
 */
package cn.com.valvirio.mms.acommon;

class StageSwitchMap {
    static final int[] $SwitchMap$cn$com$valvirio$mms$acommon$GestureLockView$Stage = new int[GestureLockView.Stage.values().length];

    static {
        try {
            $SwitchMap$cn$com$valvirio$mms$acommon$GestureLockView$Stage[GestureLockView.Stage.INTRODUCTION.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }

        try {
            $SwitchMap$cn$com$valvirio$mms$acommon$GestureLockView$Stage[GestureLockView.Stage.CONFIRM_WRONG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored2) { }

        try {
            $SwitchMap$cn$com$valvirio$mms$acommon$GestureLockView$Stage[GestureLockView.Stage.CHOICE_CONFIRMED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored3) { }

    }
}
