/*
 * Wraps a PNode tree under a root node that this tree owns and labels with a backslash. A null
 * parent given to addNode or getFirstChild means the root, and getFirstChild and the insert
 * methods act only when the given node's owner is this tree.
 */
package net.jalsaza.math;

public class PTree {

    private static final String TAG = "PTree";

    public PTree()
    {
        this._root = new PNode( this, null );
        this._root.setLabel("\\");
    }

    public PNode getRoot() { return this._root; }

    public void clear()
    {
        // The old subtree is deleted first, so nodes held from before lose their parent, owner and
        // links.
        PNode.delete( this._root );
        this._root = new PNode( this, null );
        this._root.setLabel("\\");
    }

    public void addNode( PNode Node, PNode Parent )
    {
        if ( Node != null ) {

            if ( Parent == null )
                Parent = this._root;

            Parent.addChild( Node );
        }
    }

    public PNode getFirstChild( PNode Node )
    {
        PNode Result = null;

        if ( Node != null ) {

            // A node from another tree gives null rather than its children.
            if ( Node.getOwner() == this )
                Result = Node.getFirstChild();

        } else {

            Result = this._root.getFirstChild();
        }

        return Result;
    }

    public void insertNodeBefore( PNode NewNode, PNode NodeBelow )
    {
        // Only NodeBelow's owner is checked; the inserted chain takes on its parent and owner.
        if ( NodeBelow.getOwner() == this )
            PNode.insertChildBefore( NewNode, NodeBelow );
    }

    public void insertNodeAfter( PNode NewNode, PNode NodeAbove )
    {
        if ( NodeAbove.getOwner() == this )
            PNode.insertChildAfter( NewNode, NodeAbove );
    }

    public void print2Log()
    {
        if ( this._root != null ) {

            AtomUtils.logDebug( TAG, "Printing tree to the log...");
            this._root.print2Log( 0 );
        }
    }

    private PNode _root;

}
