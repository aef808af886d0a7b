/*
 * Builds an octree colour quantizer. build inserts each packed RGB pixel into a tree whose root
 * keeps per-depth lists of every node it creates. mergeColors folds the deepest listed nodes into
 * leaves until at most maxColors remain, then emits each leaf's average colour as three bytes.
 * Only a parentless depth-0 node owns levelMapping, so afterSetParam must run on the root before
 * any pixel is added.
 */
package jsa.core.octree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Node {
    private int depth = 0;//层级
    private Node parent;
    /**
     * The child slot index is the three-bit value r<<2|g<<1|b, taken from one bit of each channel
     * at the current level.
     */
    private Node[] children = new Node[8];
    private boolean isLeaf = false;
    private int rNum = 0;
    private int gNum = 0;
    private int bNum = 0;
    private int pixels = 0;
    private Map<Integer,List<Node>> levelMapping;

    /**
     * Averages the channel sums and packs them as 0xRRGGBB. Call it only on a node that has
     * counted pixels, since pixels is the divisor.
     */
    public int getRGBValue(){
        int r = rNum/pixels;
        int g = gNum/pixels;
        int b = bNum/pixels;
        return (r<<16)|(g<<8)|b;
    }

    public Map<Integer,List<Node>> getLevelMapping(){
        return levelMapping;
    }

    /**
     * Creates lists for depths 1 to 8, but only on a parentless depth-0 node; on every other node
     * levelMapping stays null.
     */
    public void afterSetParam(){
        if(this.getParent()==null&&this.depth==0){
            levelMapping = new HashMap<>();
            for(int i = 1;i<=8;i++){
                levelMapping.put(i,new ArrayList<>());
            }
        }
    }

    public int getrNum() {
        return rNum;
    }

    public void setrNum(int rNum) {
        // The sum setters work only on leaves, which is why mergerLeafNode marks the node as a
        // leaf before writing the merged totals.
        if(!isLeaf){
            throw new UnsupportedOperationException();
        }
        this.rNum = rNum;
    }

    public int getgNum() {
        return gNum;
    }

    public void setgNum(int gNum) {
        if(!isLeaf){
            throw new UnsupportedOperationException();
        }
        this.gNum = gNum;
    }

    public int getbNum() {
        return bNum;
    }

    public void setbNum(int bNum) {
        if(!isLeaf){
            throw new UnsupportedOperationException();
        }
        this.bNum = bNum;
    }

    public int getPiexls() {
        return pixels;
    }

    public void setPiexls(int pixels) {
        if(!isLeaf){
            throw new UnsupportedOperationException();
        }
        this.pixels = pixels;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Turns an inner node into a leaf that carries the summed channel totals and pixel counts of
     * its direct children, and returns how many children it had. A node that is already a leaf
     * returns 1. For example, a node with three leaf children returns 3.
     */
    public int mergerLeafNode(){
        if(isLeaf){
            return 1;
        }
        setLeaf(true);
        int rNum = 0;
        int gNum = 0;
        int bNum = 0;
        int pixel = 0;
        int i = 0;
        for (Node child : children) {
            if(child!=null){
                rNum+=child.getrNum();
                gNum+=child.getgNum();
                bNum+=child.getbNum();
                pixel+=child.getPiexls();
                i++;
            }
        }
        setrNum(rNum);
        setgNum(gNum);
        setbNum(bNum);
        setPiexls(pixel);
        children = null;//清理引用
        return i;
    }

    /**
     * Removes and returns the last-added node from the deepest non-empty list, checking depths 7
     * down to 1, so each listed node is handed out once. Returns null once those lists are empty.
     * Works only on the root, since other nodes have no levelMapping.
     */
    public Node getDepestNode(){
        for(int i =7;i>0;i--){
            List<Node> levelList = levelMapping.get(i);
            if(!levelList.isEmpty()){
                return levelList.remove(levelList.size() - 1);
            }
        }
        return null;
    }

    public int getLeafNum(){
        if(isLeaf){
            return 1;
        }else {
            int i = 0;
            for (Node child : children) {
                if(child!=null){
                    i += child.getLeafNum();
                }
            }
            return i;
        }
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public Node[] getChildren() {
        return children;
    }

    public Node getChild(int index) {
        return children[index];
    }

    public void setChild(int index, Node node) {
        this.children[index] = node;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setPixel(int r,int g,int b) {
        this.rNum+=r;
        this.gNum+=g;
        this.bNum+=b;
        this.pixels+=1;
    }

    public void setLeaf(boolean leaf) {
        isLeaf = leaf;
    }

    /**
     * Walks one colour down from the root, one bit per level from the top bit. With levels 3,
     * lowestBit is 5, so the bits 7, 6 and 5 give depths 1, 2 and 3, and the leaf sits at depth 3.
     * Depths outside 1 to 8 have no list.
     */
    public void add8Bite2Root(int color,int levels){
        if(depth==0&&parent==null){
            int lowestBit = 8-levels;
            int r = (color>>16)&0xFF;
            int g = (color>>8)&0xFF;
            int b = color&0xFF;
            Node node = this;
            for(int i=7;i>=lowestBit;i--){
                int rBit = (r>>i)&1;
                int gBit = (g>>i)&1;
                int bBit = (b>>i)&1;
                int index = (rBit<<2)+(gBit<<1)+bBit;
                Node child = node.getChild(index);
                if(child==null){
                    child = new Node();
                    child.setDepth(8-i);
                    child.setParent(node);
                    child.afterSetParam();
                    // 按层级登记到根节点的映射中
                    levelMapping.get(child.getDepth()).add(child);
                    node.setChild(index,child);
                }
                if(i==lowestBit){
                    child.setLeaf(true);
                }
                // The isLeaf check also ends the walk at a node that became a leaf earlier, which
                // avoids reading the child array that merging set to null.
                if(child.isLeaf()){
                    child.setPixel(r,g,b);
                    break;
                }
                node = child;
            }
        }else {
            throw new UnsupportedOperationException();
        }
    }

    public static Node build(int[][] matrix,int levels){
        Node root = new Node();
        root.afterSetParam();
        for (int[] pix : matrix) {
            for (int i : pix) {
                root.add8Bite2Root(i,levels);
            }
        }
        return root;
    }

    public static byte[] mergeColors(Node root,int maxColors) {
        // Remaining leaves are written as consecutive r, g, b bytes in the order fillArray visits
        // them; unused slots stay zero.
        byte[] byteArray  = new byte[maxColors * 3];
        List<Byte> result = new ArrayList<>();
        int i = root.getLeafNum();
        try {
            while (i>maxColors&&!root.isLeaf()){
                // With depths 1 to 7 all merged, the root itself is merged last.
                Node deepest = root.getDepestNode();
                int merged = (deepest==null?root:deepest).mergerLeafNode();
                // Merging k children into one leaf removes k-1 leaves, so 8 children drop the
                // count by 7. A leaf handed out returns 1 and leaves the count unchanged.
                i = i-(merged-1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        fillArray(root,result,0);
        i = 0;
        for (Byte aByte : result) {
            byteArray[i++] = aByte;
        }
        return byteArray;
    }

    /**
     * Visits children depth first in slot order 0 to 7, so the palette order follows the bit path
     * of each leaf.
     */
    private static void fillArray(Node node,List<Byte> result,int level) {
        if (node == null) {
            return;
        }
        if (node.isLeaf()) {
            // 当到达叶子节点时，记录该节点的BYTE值
            result.add((byte) (node.getrNum()/node.getPiexls()));
            result.add((byte) (node.getgNum()/node.getPiexls()));
            result.add((byte) (node.getbNum()/node.getPiexls()));
        }else{
            for (Node child : node.getChildren()) {
                fillArray(child, result, level);
            }
        }
    }
}
