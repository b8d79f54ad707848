/*
 * Immutable pair of a required payload and a priority, with equals and hashCode computed from both
 * values.
 */
package unnamed;

public final class EventEnvelope
{
    public final Object payload;
    public final PriorityLevel priority;

    public EventEnvelope( Object payload, PriorityLevel priority )
    {
        // A null payload is rejected. The throw null after the helper call makes sure construction
        // stops even if that call returns.
        if( payload == null )
        {
            Preconditions.throwNullPointer( "Null payload" );
            throw null;
        }
        this.payload = payload;
        this.priority = priority;
    }

    public final boolean equals(Object obj)
    {
        if( obj != this )
        {
            if( obj instanceof EventEnvelope )
            {
                EventEnvelope other = (EventEnvelope) obj;
                // Both fields are compared with equals, so two envelopes match when their payloads
                // and priorities match, not only when they are the same objects.
                if( this.payload.equals(other.payload) && this.priority.equals(other.priority) )
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode()
    {
        // Multiplication binds tighter than ^, so the constant product is computed first (wrapping
        // in int) and XORed with the payload hash before the next multiply.
        int h = (1000003 * 1000003 ^ this.payload.hashCode()) * 1000003;
        return (this.priority.hashCode() ^ h) * -721379959;
    }

    public final String toString()
    {
        StringBuilder sb = new StringBuilder( "Event{code=" );
        sb.append( (Integer) null );
        sb.append( ", payload=" );
        sb.append( this.payload );
        sb.append( ", priority=" );
        sb.append( this.priority );
        sb.append( ", productData=" );
        sb.append( (Object) null );
        sb.append( ", eventContext=" );
        sb.append( (Object) null );
        sb.append( "}" );
        return sb.toString();
    }
}
