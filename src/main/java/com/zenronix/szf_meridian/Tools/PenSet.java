/*
 * Holds one shared, replaceable set of values (two chars and two ints) and a table through which
 * intToChar turns an index into one of eight chars.
 */
package com.zenronix.szf_meridian.Tools;

public class PenSet {

    private static PenSet penSet;

    int id;
    /**
     * The defaults match table entries: daiji equals intToChar(7) and liliao equals intToChar(0).
     */
    char daiji='<';
    char liliao=0X05;

    int dangwei=0;
    int qiangruo=0;

    public static PenSet getPenSet() {
        if(penSet==null){
            penSet=new PenSet();
        }
        return penSet;
    }

    public static void setPenSet(PenSet penSet) {
        PenSet.penSet = penSet;
    }

    public char getDaiji() {
        return daiji;
    }

    public void setDaiji(char daiji) {
        this.daiji = daiji;
    }

    public char getLiliao() {
        return liliao;
    }

    public void setLiliao(char liliao) {
        this.liliao = liliao;
    }

    public int getDangwei() {
        return dangwei;
    }

    public void setDangwei(int dangwei) {
        this.dangwei = dangwei;
    }

    public int getQiangruo() {
        return qiangruo;
    }

    public void setQiangruo(int qiangruo) {
        this.qiangruo = qiangruo;
    }

    @Override
    public String toString() {
        return
                "" + daiji +
                        ", liliao=" + liliao +
                        ", dangwei=" + dangwei +
                        ", qiangruo=" + qiangruo +
                        '}';
    }

    //超出chars范围时返回0x05
    public char intToChar(int index){
        // index must not be negative, because chars[index] would throw. Example: 0 gives 0x05, 6
        // gives 0x2D, 7 gives '<', and 8 falls to the 0x05 branch.
        if(index<chars.length){
            return chars[index];
        }else {
            return 0X05;
        }
    }

    char[] chars={0x05,0x0A,0x0F,0x14,0x19,0x1E,0x2D,'<'};


}
