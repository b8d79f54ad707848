/*
 * Value object for an ad-display failure: a nonzero code, a message and an optional ApiError.
 * equals and hashCode use all three fields, and toString shows the code as a symbolic name.
 */
package unnamed;

public final class FullScreenAdError extends Analytics {
    public final int code;
    public final String message;
    public final ApiError mediationAdError;

    public FullScreenAdError( int code, String message, ApiError mediationAdError )
    {
        // Code 0 is rejected: throwing null raises a NullPointerException, so no instance is ever
        // built with code 0.
        if( code == 0 )
        {
            throw null;
        }
        else
        {
            this.code = code;
            this.message = message;
            this.mediationAdError = mediationAdError;
        }
    }

    @Override
    public final boolean equals(Object obj)
    {
        if( this != obj )
        {
            if( obj instanceof FullScreenAdError )
            {
                FullScreenAdError other = (FullScreenAdError) obj;
                if( this.code == other.code && this.message.equals(other.message)
                        && ArrayUtils.areEqual(this.mediationAdError, other.mediationAdError) )
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        // The code is first passed through BundleUtils.ordinalOf and scaled by 31, then combined
        // with the message by HashCodes.combine.
        int h = HashCodes.combine(BundleUtils.ordinalOf(this.code) * 31, 31, this.message);
        ApiError apiError = this.mediationAdError;
        // A null mediationAdError adds 0, so it contributes nothing to the hash.
        int h2 = 0;
        if( apiError != null )
        {
            h2 = apiError.hashCode();
        }
        return h + h2;
    }

    public final String toString()
    {
        String code_as_string;
        StringBuilder sb = new StringBuilder( "FullScreenContentError(code=" );
        // Codes 1 to 5 map to fixed names and any other code prints "null". For example, code 2
        // with message "x" and no error gives FullScreenContentError(code=AD_REUSED, message=x,
        // mediationAdError=null). Putting default first does not change which case matches.
        switch( this.code )
        {
            default:
            {
                code_as_string = "null";
                break;
            }
            case 2:
            {
                code_as_string = "AD_REUSED";
                break;
            }
            case 1:
            {
                code_as_string = "INTERNAL_ERROR";
                break;
            }
            case 3:
            {
                code_as_string = "APP_NOT_FOREGROUND";
                break;
            }
            case 4:
            {
                code_as_string = "MEDIATION_SHOW_ERROR";
                break;
            }
            case 5:
            {
                code_as_string = "H5_SHOW_AD_NOT_LOADED";
                break;
            }
        }
        sb.append( code_as_string );
        sb.append( ", message=" );
        sb.append( this.message );
        sb.append( ", mediationAdError=" );
        sb.append( this.mediationAdError );
        sb.append( ")" );
        return sb.toString();
    }
}
