/*
 * Tree node that also exposes its child nodes as an array.
 */
package unnamed;

public interface TreeParent extends TreeNode {
    TreeNode[] getChildren();
}
