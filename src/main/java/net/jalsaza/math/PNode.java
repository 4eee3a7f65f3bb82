/*
 * Builds a tree of labeled nodes in which each node keeps a link to its first child, doubly linked
 * sibling links, a parent link, the owning tree and a depth level. Children are found by walking
 * from the parent's _nodes head along _next, so appending and finding the last child walk the
 * whole sibling list. The insert, move and delete methods relink _prev, _next, the parent's head,
 * and the parent and owner fields together. addChild and the parent-taking constructors set level
 * from the parent, and label, tag and data are free payload that print2Log writes out.
 */
package net.jalsaza.math;

public class PNode {

    private static final String TAG = "PNode";

    public PNode()
    {
        this._nodes = null;
        this._parent = null;
        this._next = null;
        this._prev = null;

        this._label = "";
        this._tag = 0;
        this._level = 0;

        this._data = null;
    }

    public PNode( String Label )
    {
        this();
        this._label = Label;
    }

    public PNode( PNode Parent )
    {
        this();

        // Owner and level are copied from the parent, but the node is not put into the parent's
        // child list; addChild does that.
        this._parent = Parent;
        if ( this._parent != null ) {
            this._owner = this._parent._owner;
            this._level = this._parent._level + 1;
        }
    }

    public PNode( PTree Owner, PNode Parent )
    {
        this();

        // Owner is taken as given; a null Parent leaves the level at 0, as for a tree root.
        this._owner = Owner;
        this._parent = Parent;

        if ( this._parent != null )
            this._level = this._parent._level + 1;
    }

    public PTree getOwner() { return this._owner; }
    public PNode getParent() { return this._parent; }
    public PNode getPrev() { return this._prev; }
    public PNode getNext() { return this._next; }
    public PNode getChildren() { return this._nodes; }

    public int getLevel() { return this._level; }

    public String getLabel() { return this._label; }
    public int getTag() { return this._tag; }
    public Object getData() { return this._data; }

    public void setLabel( String Label ) { this._label = Label; }
    public void setData( Object Data ) { this._data = Data; }
    public void setTag( int Tag ) { this._tag = Tag; }


    public void print2Log( int Level )
    {
        String sOffsetStr = "";
        // Indent is three spaces per level plus one, so level 2 gives 7 spaces before the
        // bracketed label.
        for ( int i = 0; i < Level * 3 + 1; ++i )
            sOffsetStr += " ";

        sOffsetStr += String.format("[%s];Tag=%d;Level=%d", this._label, this._tag, Level );

        AtomUtils.logDebug( TAG, sOffsetStr );

        PNode colChild = this.getFirstChild();
        while ( colChild != null ) {

            // Recursing before moving to the next sibling logs the subtree in pre-order, each
            // child one level deeper.
            colChild.print2Log(Level + 1);
            colChild = colChild.getNext();
        }
    }

    /////////////////////////////////////
    // Node deleting

    // Remove actual node from memory
    public void delete()
    {
        // Children are deleted depth first, and the next sibling is saved before each call because
        // delete clears that child's _next.
        PNode P = this._nodes, T;
        while( P != null ) {

            T = P._next;
            P.delete();
            P = T;
        }

        this._data = null;

        this._label = null;

        this._next = null;
        this._prev = null;

        this._owner = null;
        this._parent = null;
    }

    public static void delete( PNode Node )
    {
        if ( Node != null )
            Node.delete();
    }

    /////////////////////////////////////
    // Node tree accessing
    public PNode detachNodes()
    {
        // This first pass only builds the log line of child labels; the chain is then handed back
        // whole, and its nodes still name this node as parent.
        PNode P = this._nodes;
        String sMsg = "";
        while ( P != null ) {
            sMsg += "[" + P._label + "]";
            P = P._next;
        }
        AtomUtils.logDebug( TAG, "detachNodes(): " + sMsg);

        P = this._nodes;

        this._nodes = null;

        return P;
    }

    public boolean hasChildren()
    {
        return this._nodes != null;
    }

    public PNode getFirstChild()
    {
        return this._nodes;
    }
    public PNode getNextChild( PNode Node )
    {
        PNode Result = null;

        // A node whose parent is some other node gives null rather than its sibling.
        if ( Node != null && Node._parent == this )
            Result = Node._next;

        return Result;
    }
    public PNode getPrevChild( PNode Node )
    {
        PNode Result = null;

        if ( Node != null && Node._parent == this )
            Result = Node._prev;

        return Result;
    }
    public PNode getLastChild()
    {
        PNode Result = this._nodes;

        if ( Result != null )
            while ( Result._next != null )
                Result = Result._next;

        return Result;
    }

    public PNode getFirstSibling()
    {
        PNode Result = this;
        // From a node with no _prev this returns the node itself.
        while ( Result._prev != null )
            Result = Result._prev;
        return Result;
    }
    public PNode getLastSibling()
    {
        PNode Result = this;
        while ( Result._next != null )
            Result = Result._next;
        return Result;
    }

    /////////////////////////////////////
    // Add Node
    public void addChild( PNode Node )
    {
        if ( Node != null) {

            if ( this._nodes == null ) {

                this._nodes = Node;
                Node._next = null;
                Node._prev = null;

            } else {

                // Appending walks to the current tail first, so adding n children one by one costs
                // about n*n/2 steps.
                PNode Last = this.getLastChild();
                Node._prev = Last;
                Node._next = null;

                if ( Last != null )
                    Last._next = Node;
            }

            // Only Node's own parent, owner and level change here; its descendants keep the owner
            // and level they had.
            Node._parent = this;
            Node._owner = this._owner;
            Node._level = this._level + 1;
        }
    }

    public static void insertChildBefore(PNode NewNode, PNode NodeBelow)
    {
        if ( NewNode != null && NodeBelow != null ) {

            PNode NodeAbove = NodeBelow._prev;
            // NewNode and every sibling after it form a chain that is spliced in as a block in
            // front of NodeBelow.
            PNode NewLast = NewNode.getLastSibling();

            NewLast._next = NodeBelow;
            NodeBelow._prev = NewLast;

            PNode P = NewNode;
            // The loop ends at NodeBelow, which now follows the chain's last node, so each spliced
            // node gets NodeBelow's parent and owner.
            while ( P != NodeBelow ) {

                P._parent = NodeBelow._parent;
                P._owner = NodeBelow._owner;
                P = P._next;
            }

            NewNode._prev = NodeAbove;

            // A null NodeAbove means NodeBelow was the head, so the parent's head pointer moves to
            // NewNode.
            if ( NodeAbove != null )
                NodeAbove._next = NewNode;
            else
                NodeBelow._parent._nodes = NewNode;
        }
    }

    public static void insertChildAfter(PNode NewNode, PNode NodeAbove)
    {
        if ( NewNode != null && NodeAbove != null ) {

            PNode NodeBelow = NodeAbove._next;
            PNode NewLast = NewNode.getLastSibling();

            // With children A, C and a chain B1, B2 inserted after A, the list becomes A, B1, B2,
            // C.
            NewNode._prev = NodeAbove;
            NodeAbove._next = NewNode;

            NewLast._next = NodeBelow;

            if ( NodeBelow != null )
                NodeBelow._prev = NewLast;

            String sMsg = "";

            PNode P = NewNode;
            while ( P != NodeBelow ) {

                sMsg += "[" + P._label + "]";

                P._parent = NodeAbove._parent;
                P._owner = NodeAbove._owner;

                P = P._next;
            }

            AtomUtils.logDebug( TAG, "insertChildAfter( [" +
                    NewNode._label + "], [" +
                    NodeAbove._label + "] ): nodes=" + sMsg );
        }
    }

    // Deletes all other children of NewParent and leaves Node as its only child
    public static void reparentNode( PNode Node, PNode NewParent)
    {
        if ( Node != null && NewParent != null && Node._owner == NewParent._owner ) {

            // Node leaves its old parent's list and comes last in NewParent's, after the
            // children that are deleted here.
            Node.moveTo( NewParent );

            // After moveTo, Node is the tail of NewParent's list, so this loop deletes each
            // earlier child and stops at Node.
            PNode P = NewParent._nodes, T;
            while ( P != Node ) {

                T = P._next;
                P.delete();
                P = T;
            }

            // Node's _next is already null from addChild, so clearing _prev leaves it as the only
            // child.
            NewParent._nodes = Node;
            Node._prev = null;
            Node._parent = NewParent;
        }
    }

    public void deleteChild( PNode Node )
    {
        if ( Node != null && Node._parent == this ) {

            PNode B = Node._prev;
            PNode A = Node._next;

            if ( A != null )
                A._prev = B;

            if ( B != null )
                B._next = A;

            // The head pointer must move when the first child is removed, or the parent would
            // still reach the deleted node.
            if ( this._nodes == Node )
                this._nodes = A;

            PNode.delete( Node );
        }
    }

    public int count()
    {
        int count = 0;

        PNode Child = this._nodes;
        while( Child != null ) {

            ++count;
            Child = Child._next;
        }

        return count;
    }

    public int countAll()
    {
        int count = 0;

        PNode Child = this._nodes;
        while( Child != null ) {

            ++count;
            // Descendants are counted but not this node; a node with two children that each have
            // one child gives 4.
            count += Child.countAll();
            Child = Child._next;
        }

        return count;
    }

    //
    // Moves this node to the end of Node's children
    //
    public void moveTo( PNode Node )
    {
        if ( Node != null ) {

            // Detach
            PNode B = this._prev;
            PNode A = this._next;

            if ( A != null )
                A._prev = B;

            if ( B != null )
                B._next = A;

            // The parent's head only moves when this node was its first child.
            if ( (this._parent != null) && (this._parent._nodes == this) )
                this._parent._nodes = A;

            // Attach
            Node.addChild( this );
        }
    }

    //
    // Moves children into NewParent and leave this node with no children
    //
    public void moveChildrenTo( PNode NewParent )
    {
        if ( NewParent != null && this._nodes != null ) {

            // The next child is saved before each move because moveTo resets _next; the children
            // keep their order after NewParent's existing ones, and this node's head ends up null.
            PNode T, P = this._nodes;
            while ( P != null ) {

                T = P._next;
                P.moveTo(NewParent);
                P = T;
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // Local variables
    //
    private PTree _owner;

    // Traversing
    private PNode _nodes, _parent, _next, _prev;

    // Node data
    private String _label;

    /**
     * Level is the depth below the tree root, 0 for the root itself.
     */
    private int _tag, _level;

    private Object _data;


}
