/*
 * Immutable record of three long time readings, compared and hashed field by field.
 */
package unnamed;

public final class StartupTimeInfo {
    public final long epochMillis;
    public final long elapsedRealtime;
    public final long uptimeMillis;
    
    public StartupTimeInfo( long epochMillis, long elapsedRealtime, long uptimeMillis )
    {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }
    
    public final boolean equals( Object obj )
    {
        if( obj == this )
        {
            return  true;
        }
        else if( !(obj instanceof StartupTimeInfo) )
        {
            return false;
        }
        else
        {
            StartupTimeInfo start = (StartupTimeInfo)obj;
            // All three readings must match exactly for two instances to be equal.
            if( this.epochMillis == start.epochMillis && this.elapsedRealtime == start.elapsedRealtime && this.uptimeMillis == start.uptimeMillis )
            {
                return true;
            }
            
            return  false;
        }
    }
    
    public final int hashCode()
    {
        long epochMillis = this.epochMillis;
        long elapsedRealtime = this.elapsedRealtime;
        long uptimeMillis = this.uptimeMillis;
        // Each long is folded to an int as x ^ (x >>> 32). For example, epochMillis 5 folds to 5,
        // which gives h = (5 ^ 1000003) * 1000003.
        int h = ((int) (epochMillis ^ epochMillis >>> 32) ^ 1000003) * 1000003;
        int h2 = (int) (elapsedRealtime ^ elapsedRealtime >>> 32);
        // Multiplication binds tighter than ^, so (h ^ h2) is multiplied first and the folded
        // uptime is XORed in last; int overflow wraps.
        return (int) ( uptimeMillis >>> 32 ^ uptimeMillis ) ^ ( h ^ h2 )*1000003;
    }
    
    public final String toString()
    {
        StringBuilder sb = new StringBuilder( "StartupTime{epochMillis=" );
        sb.append( this.epochMillis );
        sb.append( ", elapsedRealtime=" );
        sb.append( this.elapsedRealtime );
        sb.append( ", uptimeMillis=" );
        sb.append( this.uptimeMillis );
        sb.append( "}" );
        return sb.toString();
    }
}
