/*
 * A growable list of objects backed by an array, built without the platform's collection classes.
 * Elements occupy slots 0 to size()-1 of the backing array, and nextEmptyElement counts them. add
 * and insert grow the array by a fixed five slots when it is full, while remove(int) copies into
 * an array one slot shorter. Lookup by value goes through indexOf, which contains and
 * remove(Object) reuse.
 */
package cz.evberex.dataAsPngME.structures;

public class ArrayList  {

    private static final int DEFAULT_INITIAL_CAPACITY = 10;

    /**
     * Growth is linear rather than doubling: a full list of capacity 10 grows to 15, then to 20,
     * so adding n elements copies the whole array about n/5 times.
     */
    private static final int CAPACITY_EXTENSION_INCREMENT = 5;

    private Object[] elements;

    // used also as actual size:
    private int nextEmptyElement = 0;

    public ArrayList() {
        this( DEFAULT_INITIAL_CAPACITY );
    }

    public ArrayList( int initialCapacity ) {
        elements = new Object[initialCapacity];
    }

    public void add( Object element ) {

        if( nextEmptyElement < elements.length ) {
            elements[nextEmptyElement++] = element;
        } else {
            extendCapacity();
            // After extendCapacity there is room, so this recursive call takes the first branch
            // and recurses only once.
            add( element );
        }
    }

    private void extendCapacity() {
        Object[] tmpArray = new Object[elements.length + CAPACITY_EXTENSION_INCREMENT];
        System.arraycopy( elements, 0, tmpArray, 0, elements.length );
        elements = tmpArray;
    }

    public void addAll( ArrayList list ) throws NullPointerException {
        for( int i = 0; i < list.size(); i++ )
            add( list.get( i ) );
    }

    public void addAll( Object[] array ) throws NullPointerException {
        for( int i = 0; i < array.length; i++ )
            add( array[i] );
    }

    public void clear() {
        // Clearing allocates a fresh default-sized array, so any capacity gained earlier is
        // dropped.
        elements = new Object[DEFAULT_INITIAL_CAPACITY];
        nextEmptyElement = 0;
    }

    public Object get( int index ) throws IndexOutOfBoundsException {
        // The backing array is read directly, so an index from size() up to the capacity does not
        // throw and returns whatever that slot holds; only indices outside the array throw.
        return elements[index];
    }

    public int indexOf( Object element ) {
        // Comparison uses the stored element's equals, scanning from the front, so the first match
        // wins when duplicates exist.
        for( int i = 0; i < nextEmptyElement; i++ )
            if( elements[i].equals( element ) )
                return i;

        return -1;
    }

    public boolean contains( Object element ) {
        if( indexOf( element ) > -1 )
            return true;
        else
            return false;
    }

    public Object remove( int index ) throws IndexOutOfBoundsException {
        Object removedElement = get( index );
        // The new array is one slot shorter than the capacity. For example, with capacity 10,
        // remove(3) copies slots 0 to 2 unchanged and slots 4 to 9 into slots 3 to 8 of a 9-slot
        // array.
        Object[] tmpArray = new Object[elements.length - 1];
        if( index != 0 )
            System.arraycopy( elements, 0, tmpArray, 0, index );
        System.arraycopy( elements, index + 1, tmpArray, index, elements.length - index - 1 );
        elements = tmpArray;
        nextEmptyElement--;
        return removedElement;
    }

    public boolean remove( Object o ) {
        boolean retVal = false;
        if( indexOf( o ) > -1 ) {
            // indexOf runs twice here, once to test and once to locate, so removal by value scans
            // the list twice.
            remove( indexOf( o ) );
            retVal = true;
        }

        return retVal;
    }

    public Object set( int index, Object element ) throws IndexOutOfBoundsException {
        Object replacedElement = get( index );
        elements[index] = element;
        return replacedElement;
    }

    public ArrayList subList( int fromIndex, int toIndex ) throws IndexOutOfBoundsException {
        // toIndex is exclusive: subList(2, 5) holds elements 2, 3 and 4 in a new list of capacity
        // 3.
        int numElements = toIndex - fromIndex;
        ArrayList subList = new ArrayList( numElements );

        for( int i = fromIndex; i < toIndex; i++ )
            subList.add( get( i ) );

        return subList;
    }

    public int size() {
        return nextEmptyElement;
    }

    public Object[] toArray() {
        // Only the used slots are copied, so the result's length equals size() rather than the
        // capacity.
        Object[] array = new Object[size()];
        System.arraycopy(elements, 0, array, 0, size());
        return array;
    }
    
    /**
     * For debug.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer( "#" );
        sb.append( getClass().getName() );

        sb.append( ": elements.len=" );
        sb.append( elements.length );

        sb.append( "; nextEmptyElement=" );
        sb.append( nextEmptyElement );

        sb.append( "; size()=" );
        sb.append( size() );

        // Every slot up to the capacity is listed, including unused ones, to show the backing
        // array's layout.
        for( int i = 0; i < elements.length; i++ ) {
            sb.append( "\n [" );
            sb.append( i );
            sb.append( "] = " );
            sb.append( elements[i] );
        }

        return sb.toString();
    }

    public void insert( int index, Object element ) {
        // Growth happens before copying so that the shift by one slot always has room at the end.
        if( (elements.length == size()) ) {
            extendCapacity();
        }
        final Object[] tmpArray = new Object[elements.length];
        System.arraycopy( elements, 0, tmpArray, 0, index );
        tmpArray[index] = element;
        // Elements from index to the end of the used range move one slot right. Inserting x at 1
        // into [a, b, c] copies b and c to slots 2 and 3, giving [a, x, b, c].
        System.arraycopy( elements, index, tmpArray, index + 1, nextEmptyElement - index );

        elements = tmpArray;
        nextEmptyElement++;
    }

}
