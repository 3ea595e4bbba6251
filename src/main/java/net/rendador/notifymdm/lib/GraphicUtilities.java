package net.rendador.notifymdm.lib;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class GraphicUtilities
{
	/**
	 * Takes a bitmap and resizes it to fit the given attributes.  If either the Height
	 * or the Width are bigger than either of the given limits, then it resizes.  If both
	 * need resizing, it resizes based on the larger of the two.
	 * This routine maintains the original bitmaps aspect ratio.
	 * 
	 * @param image is the bitmap that need to be resized.
	 * @param heightLimit is the max height the image can be.
	 * @param widthLimit is the max width the image can be.
	 * 
	 * @return retBitmap will be the resized image 
	 */
	public static Bitmap resizeImage(Bitmap image, int heightLimit, int widthLimit)
	{
		//////////////////////////////////////////////
		// First, check to see if the image sent in 
		// is valid...if not don't try to resize.
		//////////////////////////////////////////////
    	if (image != null)
    	{
    		//////////////////////////////////////////////
    		// Check to see if the image is larger than
    		// the limits.  if it isn't, don't resize 
    		// it.
    		//////////////////////////////////////////////
    		if (image.getWidth() > widthLimit || image.getHeight() > heightLimit)
    		{
    			// Images only shrink. A null image, or one within both limits, is returned as the
    			// same object.
    			Bitmap retBitmap = null;
        		Matrix matrix = new Matrix();
        		// Example: 800x600 with widthLimit 400 and heightLimit 1000. Only the width is too
        		// large, so the target is 400 wide and 400/800*600 = 300 high.
        		float scaleHeight = 0; // target height
        		float scaleWidth = 0; // target width
        		
	            //////////////////////////////////////////////
	            // Check to see if only one of the width and
	            // height is larger than its limit.
	            //////////////////////////////////////////////
        		if (image.getWidth() <= widthLimit || image.getHeight() <= heightLimit)
        		{
	            	//////////////////////////////////////////////
		            // If the width is the one that is too large,
		            // size to the widthLimit, otherwise to the
		            // heightLimit.
	            	//////////////////////////////////////////////
	            	if (widthLimit < image.getWidth())
	            	{
	            		//////////////////////////////////////////////
	    	            // Set the scales
	            		//////////////////////////////////////////////
	            		scaleWidth = widthLimit;
	            		
	            		//////////////////////////////////////////////
	    	            // Keep the aspect ratio.
	            		//////////////////////////////////////////////
	            		scaleHeight = (float)widthLimit / image.getWidth() * image.getHeight();
	            	}
	            	else
	            	{
	            		//////////////////////////////////////////////
	    	            // Set the scales
	            		//////////////////////////////////////////////
	            		scaleHeight = heightLimit;
	            		
	            		//////////////////////////////////////////////
	    	            // Keep the aspect ratio.
	            		//////////////////////////////////////////////
	            		scaleWidth = (float)heightLimit / image.getHeight() * image.getWidth();
	            	}
        		}
        		////////////////////////////////////////////////
	            // Both width and height are larger.  Check to
	            // see which side must shrink more to fit its
	            // limit.  If it is the width, then resize to
	            // the widthLimit...
	            // else resize off height.
        		///////////////////////////////////////////////
	            else if ((float)widthLimit / image.getWidth() < (float)heightLimit / image.getHeight())
	            {
					//////////////////////////////////////////////
		            // Set the scales
					//////////////////////////////////////////////
					scaleWidth = widthLimit;
					
					//////////////////////////////////////////////
		            // Keep the aspect ratio.
					//////////////////////////////////////////////
					scaleHeight = (float)widthLimit / image.getWidth() * image.getHeight();
	            }
	            else
	            {
					//////////////////////////////////////////////
		            // Set the scales
					//////////////////////////////////////////////
					scaleHeight = heightLimit;
					
					//////////////////////////////////////////////
		            // Keep the aspect ratio.
					//////////////////////////////////////////////
					scaleWidth = (float)heightLimit / image.getHeight() * image.getWidth();
	            }
	            
	            //////////////////////////////////////////////
	            // Now that we've got our settings, go head
	            // and scale the whole image to the target
	            // size.
	            //////////////////////////////////////////////
	            matrix.postScale(scaleWidth / image.getWidth(), scaleHeight / image.getHeight());
    			// Scale factors are target/original, e.g. 400/800 = 0.5 on both axes. When both
    			// sides exceed their limits, the side furthest over its limit picks the limit, and a tie
    			// uses heightLimit. A new bitmap is returned and the source is not recycled.
    			retBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);  
    			
    			//////////////////////////////////////////////
    			// Set the image with our new resized bitMap
    			// with the variable used to return it to the
    			// called of this method to display.
    			//////////////////////////////////////////////
    			image = retBitmap;
    		}
    	}
		
		//////////////////////////////////////////////
		// return the image object
		//////////////////////////////////////////////
		return image;
	}
}
