/*
 * Turns touches on an edited image into changes to a mask bitmap owned by one of two activities,
 * and passes pan, zoom and multi-finger gestures to the image view instead. The constructor used
 * fixes `mode` and `target`, and `onTouch` switches on `mode` to pick which activity's fields to
 * drive. A stroke runs down, then move, then up. Down maps the touch into bitmap coordinates and
 * starts `currentPath`. Each move extends the path, and tools 1 and 2 redraw it live. Up either
 * commits the path or, for tools 3 and 4, runs a tap-based fill at the touched pixel. All stroke
 * state lives in the activity, so the listener itself keeps nothing between events.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.prirara.remove.bg.android.Custome_Eraser.TouchImageView;
import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

public final class BrushTouchListener implements View.OnTouchListener {
    /**
     * Selects the branch in `onTouch`: 0 casts `target` to `Custom_Bg_Remove_Activity`, and any
     * other value casts it to `Retrive_Image_Activity`. Only the two constructors set it, so it is
     * always 0 or 1.
     */
    public final int mode;
    public final Object target;

    public BrushTouchListener(Custom_Bg_Remove_Activity activity) {
        mode = 0;
        target = activity;
    }

    public BrushTouchListener(Retrive_Image_Activity activity) {
        mode = 1;
        target = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Both branches return true, so every event is consumed and the view keeps receiving the
        // rest of the gesture.
        switch (this.mode) {
            case 0:
                final Custom_Bg_Remove_Activity customBgActivity = (Custom_Bg_Remove_Activity) this.target;
                final Bitmap bitmap = Custom_Bg_Remove_Activity.resultBitmap;
                final int action = event.getAction();
                // Drawing only happens outside pan mode, and only with one finger unless a stroke
                // has already passed its move threshold. Once `strokeStarted` is set, a second
                // finger landing mid-stroke keeps the events in the drawing path instead of
                // switching to zoom.
                if ((!customBgActivity.panMode) && (event.getPointerCount() == 1 || customBgActivity.strokeStarted)) {
                    // A new gesture clears `pointInBounds`, so the commit decision at up depends
                    // only on points from this stroke.
                    if (action == MotionEvent.ACTION_DOWN) {
                        customBgActivity.pointInBounds = false;
                        customBgActivity.imageView.onTouchEvent(event);
                        // `lockState` 1 marks a stroke begun by this listener. Move and up events
                        // act only while it holds 1, so a gesture that started in the pan branch
                        // (which sets 5) never draws.
                        customBgActivity.lockState = 1;
                        customBgActivity.moveCount = 0;
                        customBgActivity.strokeStarted = false;
                        int mode = customBgActivity.editMode;
                        // Tools 1, 2 and 7 are the path-based tools that need a starting point in
                        // bitmap space. Tools 3 and 4 act only on release.
                        if (mode == 1 || mode == 2 || mode == 7) {
                            TouchImageView imageView = (TouchImageView) view;
                            float x = event.getX();
                            float y = event.getY();
                            float scale = customBgActivity.getImageZoom();
                            float adjustedY = y - customBgActivity.eraseOffset;
                            // Starting a new path makes any undone strokes unreachable, so the
                            // redo list is dropped before the stroke begins.
                            if (customBgActivity.redoPaths.size() > 0)
                                customBgActivity.clearRedoHistory();

                            PointF transform = customBgActivity.getImageTransform();
                            // Screen to bitmap mapping: subtract the image translation, then
                            // divide by zoom, truncating toward zero. With zoom 2, transform (40,
                            // 100), touch (240, 450) and eraseOffset 50, this gives x0 = 100 and
                            // y0 = (400 - 100) / 2 = 150.
                            int x0 = (int) ((x - transform.x) / scale);
                            int y0 = (int) ((adjustedY - transform.y) / scale);
                            customBgActivity.currentPath.moveTo(x0, y0);

                            // Dividing by zoom keeps the brush the same size on screen at any
                            // zoom. For example, eraseSize 60 at zoom 3 gives a 20-pixel stroke in
                            // the bitmap.
                            customBgActivity.strokeWidth = (int) (customBgActivity.eraseSize / scale);
                        }
                        if (customBgActivity.editMode == 7) {
                            // The overlay path is kept in screen coordinates, shifted up by
                            // brushView.offset, apart from currentPath, which is in bitmap
                            // coordinates.
                            customBgActivity.brushView.brushPath.reset();
                            customBgActivity.brushView.brushPath.moveTo(event.getX(), event.getY() - customBgActivity.brushView.offset);
                        }
                        // The brush indicator follows the raw screen position, not the offset or
                        // bitmap coordinates.
                        customBgActivity.setBrushPosition(event.getX(), event.getY());
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // Moves are ignored unless this gesture started a stroke.
                        if (customBgActivity.lockState == 1) {
                            // The latest screen point is stored on the activity, and the rest of
                            // this branch reads it back from there.
                            customBgActivity.lastX = event.getX();
                            customBgActivity.lastY = event.getY();
                            if (customBgActivity.editMode == 7) {
                                customBgActivity.brushView.brushPath.lineTo(event.getX(), event.getY() - customBgActivity.brushView.offset);
                            }
                            customBgActivity.setBrushPosition(customBgActivity.lastX, customBgActivity.lastY);
                            int mode = customBgActivity.editMode;
                            if (mode == 1 || mode == 2 || mode == 7) {
                                TouchImageView imageView = (TouchImageView) view;
                                Bitmap maskBitmap = customBgActivity.maskBitmap;
                                float x = customBgActivity.lastX;
                                float y = customBgActivity.lastY;
                                // `moveCount` counts moves only up to `defaultBrushSize`. When it
                                // reaches that value, `strokeStarted` flips to true, which lets
                                // later multi-pointer events keep drawing. For example, with
                                // `defaultBrushSize` 3, the third move sets it. A nonzero count
                                // also tells the up and pan branches that a path was drawn.
                                if (customBgActivity.moveCount < customBgActivity.defaultBrushSize) {
                                    customBgActivity.moveCount += 1;
                                    if (customBgActivity.moveCount == customBgActivity.defaultBrushSize) {
                                        customBgActivity.strokeStarted = true;
                                    }
                                }
                                // Uses the same mapping as on down, with the vertical eraseOffset
                                // applied first.
                                float thresh = customBgActivity.getImageZoom();
                                float smooth = y - customBgActivity.eraseOffset;
                                PointF t = customBgActivity.getImageTransform();
                                int xx = (int) ((x - t.x) / thresh);
                                int yy = (int) ((smooth - t.y) / thresh);
                                // Latches to true the first time a mapped point falls inside the
                                // mask. The test is strict at 0, so a point on the left or top
                                // edge does not count. If no point ever lands inside, the stroke
                                // is not committed on release.
                                if (!customBgActivity.pointInBounds && xx > 0 && xx < maskBitmap.getWidth() && yy > 0 && yy < maskBitmap.getHeight()) {
                                    customBgActivity.pointInBounds = true;
                                }
                                // Points are appended even when outside the bitmap, so the path
                                // stays continuous with the finger.
                                customBgActivity.currentPath.lineTo(xx, yy);
                                // Tool 7 only traces its overlay during the move and changes the
                                // mask on release. Tools 1 and 2 redraw the whole accumulated path
                                // on every move.
                                if (customBgActivity.editMode != 7) {
                                    Paint paint = new Paint();
                                    // `softErase` chooses a wide blur for a feathered edge.
                                    // Otherwise a radius of 1 keeps the edge nearly hard.
                                    if (customBgActivity.softErase)
                                        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
                                    else
                                        paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
                                    int mode2 = customBgActivity.editMode;
                                    // Tool 1 draws a transparent color with SRC transfer mode,
                                    // which replaces the covered mask pixels with transparency
                                    // rather than blending over them.
                                    if (mode2 == 1) {
                                        paint.setStrokeWidth(customBgActivity.strokeWidth);
                                        paint.setColor(Color.TRANSPARENT);
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setAntiAlias(true);
                                        paint.setStrokeJoin(Paint.Join.ROUND);
                                        paint.setStrokeCap(Paint.Cap.ROUND);
                                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                    } else if (mode2 == 2) {
                                        paint.setStrokeWidth(customBgActivity.strokeWidth);
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setAntiAlias(true);
                                        paint.setStrokeJoin(Paint.Join.ROUND);
                                        paint.setStrokeCap(Paint.Cap.ROUND);
                                        paint.setColor(Color.WHITE);
                                        paint.setShader(new BitmapShader(customBgActivity.scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                                    }
                                    // Repainting the full path each move produces one continuous
                                    // stroke with round joins and caps. Invalidating the image
                                    // view shows the result right away.
                                    customBgActivity.maskCallback.drawPath(customBgActivity.currentPath, paint);
                                    customBgActivity.imageView.invalidate();
                                }
                            }
                        }


                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                        // A release only acts on a stroke this listener started. The counters are
                        // cleared afterward in every case.
                        if (customBgActivity.lockState == 1) {
                            int mode = customBgActivity.editMode;
                            // Tool 4 acts on a tap. It first resets the threshold and its seek bar
                            // to 25, so each run starts from the same tolerance.
                            if (mode == 4) {
                                customBgActivity.autoThreshold = 25;
                                customBgActivity.autoThresholdSeekBar.setProgress(25);
                                float x = event.getX();
                                float y = event.getY();
                                customBgActivity.fillValid = false;

                                float zoom = customBgActivity.getImageZoom();
                                // Tap tools subtract `toolbarHeight` instead of eraseOffset before
                                // the usual translate-and-divide mapping.
                                float mapped = y - customBgActivity.toolbarHeight;
                                PointF t = customBgActivity.getImageTransform();
                                int sampleX = (int) ((x - t.x) / zoom);
                                int sampleY = (int) ((mapped - t.y) / zoom);

                                // These bounds include 0, unlike the strict test used while
                                // drawing. A tap outside the mask leaves `fillValid` false and
                                // runs nothing.
                                if (sampleX >= 0 && sampleX < customBgActivity.maskBitmap.getWidth() &&
                                        sampleY >= 0 && sampleY < customBgActivity.maskBitmap.getHeight()) {
                                    customBgActivity.fillValid = true;
                                    customBgActivity.seedX = sampleX;
                                    customBgActivity.seedY = sampleY;
                                    // The seed point is stored on the activity before
                                    // `runAutoFill` runs.
                                    customBgActivity.fillPending = false;
                                    customBgActivity.runAutoFill();
                                }
                            } else if (mode == 3) {
                                float x = event.getX();
                                float y = event.getY();
                                customBgActivity.fillValid = false;

                                float zoom = customBgActivity.getImageZoom();
                                float mapped = y - customBgActivity.toolbarHeight;
                                PointF t = customBgActivity.getImageTransform();
                                int sampleX = (int) ((x - t.x) / zoom);
                                int sampleY = (int) ((mapped - t.y) / zoom);

                                if (sampleX >= 0 && sampleX < customBgActivity.maskBitmap.getWidth() &&
                                        sampleY >= 0 && sampleY < customBgActivity.maskBitmap.getHeight()) {
                                    int pixel = customBgActivity.maskBitmap.getPixel(sampleX, sampleY);
                                    if (pixel != 0) {
                                        customBgActivity.seedX = sampleX;
                                        customBgActivity.seedY = sampleY;
                                        // Passes the tapped pixel's own color and 0 to
                                        // `fillSimilarColors`. The result is judged by whether
                                        // `currentPoints` ended up non-empty afterward.
                                        customBgActivity.fillSimilarColors(customBgActivity.maskBitmap,
                                                customBgActivity.maskBitmap.getPixel(sampleX, sampleY), 0);

                                        // An empty point list means nothing matched, so no undo
                                        // entry is made and redo history is kept.
                                        if (customBgActivity.currentPoints.size() != 0) {
                                            customBgActivity.fillValid = true;
                                            if (customBgActivity.redoPaths.size() > 0)
                                                customBgActivity.clearRedoHistory();

                                            customBgActivity.commitStroke();
                                        }
                                    }
                                }
                            } else if (mode == 1 || mode == 2 || mode == 7) {
                                // A tap with no movement leaves `moveCount` at 0 and commits
                                // nothing for the path tools.
                                if (customBgActivity.moveCount > 0) {
                                    if (mode == 7) {
                                        customBgActivity.brushView.brushPath.reset();
                                        customBgActivity.brushView.invalidate();

                                        // apply bitmap & path intersection if point in bounds
                                        if (customBgActivity.pointInBounds) {
                                            // Tool 7 keeps only the region inside the traced path.
                                            // The sequence is: snapshot the mask, clear it, fill
                                            // the path shape, then draw the snapshot with SRC_IN
                                            // so it survives only where the path was drawn.
                                            Bitmap copyBitmap = customBgActivity.maskBitmap.copy(customBgActivity.maskBitmap.getConfig(), true);
                                            Canvas canvas = new Canvas(copyBitmap);
                                            canvas.drawBitmap(customBgActivity.maskBitmap, 0, 0, null);

                                            // Clearing must happen after the copy, or the snapshot
                                            // would be empty.
                                            customBgActivity.maskCallback.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                                            Paint paint = new Paint();
                                            if (customBgActivity.softErase)
                                                paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
                                            else
                                                paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));

                                            paint.setAntiAlias(true);
                                            // The paint keeps its default fill style, so the
                                            // closed area of the path is painted. It does not draw
                                            // an outline.
                                            customBgActivity.maskCallback.drawPath(customBgActivity.currentPath, paint);
                                            // apply path & bitmap intersection
                                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                            customBgActivity.maskCallback.drawBitmap(copyBitmap, 0, 0, paint);

                                            customBgActivity.imageView.invalidate();
                                        }
                                    }

                                    // Tools 1, 2 and 7 are committed only if at least one point
                                    // landed inside the mask. Otherwise the live-drawn path is not
                                    // committed.
                                    if (customBgActivity.pointInBounds)
                                        customBgActivity.commitStroke();
                                }
                            }
                        }
                        // These resets run on every up or pointer-up, whether or not anything was
                        // committed, so the next down starts clean.
                        customBgActivity.strokeStarted = false;
                        customBgActivity.moveCount = 0;
                        customBgActivity.lockState = 0;
                    }
                } else {
                    // pan mode or multi-touch: discard the pending stroke and let the image view zoom/pan
                    if (customBgActivity.moveCount > 0) {
                        // Only strokes that already received moves need undoing. Tools 1 and 2
                        // call `redrawStrokes(false)` and drop the partial path. Tool 7 only
                        // clears its overlay, since it has not touched the mask yet.
                        int mode = customBgActivity.editMode;
                        if (mode == 1 || mode == 2) {
                            customBgActivity.redrawStrokes(false);
                            customBgActivity.currentPath.reset();
                        }
                        else if (mode == 7) {
                            customBgActivity.brushView.brushPath.reset();
                            customBgActivity.brushView.invalidate();
                        }
                        customBgActivity.moveCount = 0;
                    }
                    // The event goes to the image view so it can pan or zoom. Setting `lockState`
                    // to 5 keeps the remaining events of this gesture out of the drawing branch
                    // until the next down.
                    customBgActivity.imageView.onTouchEvent(event);
                    customBgActivity.lockState = 5;
                }
                // Any up clears the lock, including one ending a pan gesture, so the next
                // single-finger down can draw again.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    customBgActivity.lockState = 0;
                }
                return true;
            default:
                // This is the same flow as case 0 on Retrive_Image_Activity's fields. lockedState,
                // scratchValue, isSelecting, currentTool, editedBitmap, displayCanvas and
                // restoreBitmap play the roles of lockState, moveCount, strokeStarted, editMode,
                // maskBitmap, maskCallback and scaledBitmap.
                final Retrive_Image_Activity retriveActivity = (Retrive_Image_Activity) this.target;
                Bitmap retriveResult = Retrive_Image_Activity.resultBitmap;
                int touchAction = event.getAction();
                // Gated exactly as in case 0, with `panEnabled` in place of `panMode`.
                if (!retriveActivity.panEnabled && (event.getPointerCount() == 1 || retriveActivity.isSelecting)) {
                    if (touchAction == MotionEvent.ACTION_DOWN) {
                        retriveActivity.pointInBounds = false;
                        retriveActivity.imageView.onTouchEvent(event);
                        retriveActivity.lockedState = 1;
                        retriveActivity.scratchValue = 0;
                        retriveActivity.isSelecting = false;
                        int mode = retriveActivity.currentTool;
                        if (mode == 1 || mode == 2 || mode == 7) {
                            TouchImageView imageView = (TouchImageView) view;
                            float x = event.getX();
                            float y = event.getY();
                            float scale = retriveActivity.getCurrentZoom();
                            // Y is shifted up by the brush offset sliderValue before the same
                            // translate-and-divide mapping used in case 0. zoom 2, sliderValue 50,
                            // transform.y 100 and y 450 give (400 - 100) / 2 = 150.
                            float adjustedY = y - retriveActivity.sliderValue;
                            if (retriveActivity.redoPaths.size() > 0)
                                retriveActivity.clearRedoHistory();

                            PointF transform = retriveActivity.getTransformOffset();
                            int x0 = (int) ((x - transform.x) / scale);
                            int y0 = (int) ((adjustedY - transform.y) / scale);
                            retriveActivity.currentPath.moveTo(x0, y0);

                            // `brushSize` and `currentBrushSize` take the places of eraseSize and
                            // strokeWidth. For example, brushSize 60 at zoom 3 gives 20.
                            retriveActivity.currentBrushSize = (int) (retriveActivity.brushSize / scale);
                        }
                        if (retriveActivity.currentTool == 7) {
                            retriveActivity.brushView.brushPath.reset();
                            retriveActivity.brushView.brushPath.moveTo(event.getX(), event.getY() - retriveActivity.brushView.offset);
                        }
                        retriveActivity.updateBrushPosition(event.getX(), event.getY());
                    } else if (touchAction == MotionEvent.ACTION_MOVE) {
                        if (retriveActivity.lockedState == 1) {
                            retriveActivity.lastTouchX = event.getX();
                            retriveActivity.lastTouchY = event.getY();
                            if (retriveActivity.currentTool == 7) {
                                retriveActivity.brushView.brushPath.lineTo(event.getX(), event.getY() - retriveActivity.brushView.offset);
                            }

                            retriveActivity.updateBrushPosition(retriveActivity.lastTouchX, retriveActivity.lastTouchY);
                            int mode = retriveActivity.currentTool;
                            if (mode == 1 || mode == 2 || mode == 7) {
                                TouchImageView imageView = (TouchImageView) view;
                                Bitmap maskBitmap = retriveActivity.editedBitmap;
                                float x = retriveActivity.lastTouchX;
                                float y = retriveActivity.lastTouchY;
                                // `minBrushSize` plays the move-threshold role of
                                // `defaultBrushSize`. Once `scratchValue` reaches it,
                                // `isSelecting` lets multi-finger events keep drawing.
                                if (retriveActivity.scratchValue < retriveActivity.minBrushSize) {
                                    retriveActivity.scratchValue += 1;
                                    if (retriveActivity.scratchValue == retriveActivity.minBrushSize) {
                                        retriveActivity.isSelecting = true;
                                    }
                                }
                                float thresh = retriveActivity.getCurrentZoom();
                                float smooth = y - retriveActivity.sliderValue;
                                PointF t = retriveActivity.getTransformOffset();
                                int xx = (int) ((x - t.x) / thresh);
                                int yy = (int) ((smooth - t.y) / thresh);
                                // Same strict latch as case 0. Points on row or column 0 do not
                                // set `pointInBounds`.
                                if (!retriveActivity.pointInBounds && xx > 0 && xx < maskBitmap.getWidth() && yy > 0 && yy < maskBitmap.getHeight()) {
                                    retriveActivity.pointInBounds = true;
                                }
                                retriveActivity.currentPath.lineTo(xx, yy);
                                if (retriveActivity.currentTool != 7) {
                                    Paint paint = new Paint();
                                    if (retriveActivity.blurEnabled)
                                        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
                                    else
                                        paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
                                    int mode2 = retriveActivity.currentTool;
                                    if (mode2 == 1) {
                                        paint.setStrokeWidth(retriveActivity.currentBrushSize);
                                        paint.setColor(Color.TRANSPARENT);
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setAntiAlias(true);
                                        paint.setStrokeJoin(Paint.Join.ROUND);
                                        paint.setStrokeCap(Paint.Cap.ROUND);
                                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                    } else if (mode2 == 2) {
                                        paint.setStrokeWidth(retriveActivity.currentBrushSize);
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setAntiAlias(true);
                                        paint.setStrokeJoin(Paint.Join.ROUND);
                                        paint.setStrokeCap(Paint.Cap.ROUND);
                                        paint.setColor(Color.WHITE);
                                        paint.setShader(new BitmapShader(retriveActivity.restoreBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                                    }
                                    retriveActivity.displayCanvas.drawPath(retriveActivity.currentPath, paint);
                                    retriveActivity.imageView.invalidate();
                                }
                            }
                        }
                    } else if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_POINTER_UP) {
                        if (retriveActivity.lockedState == 1) {
                            int mode = retriveActivity.currentTool;
                            // Here the tap-fill tool resets `colorTolerance` and `opacitySeekBar`
                            // to 25. It marks a valid tap with `fillPending` and clears
                            // `fillEnabled` before `floodFillAtSeed`. Case 0 uses `fillValid` and
                            // `fillPending` for these two roles.
                            if (mode == 4) {
                                retriveActivity.colorTolerance = 25;
                                retriveActivity.opacitySeekBar.setProgress(25);
                                float x = event.getX();
                                float y = event.getY();
                                retriveActivity.fillPending = false;

                                float zoom = retriveActivity.getCurrentZoom();
                                float mapped = y - retriveActivity.toolbarHeight;
                                PointF t = retriveActivity.getTransformOffset();
                                int sampleX = (int) ((x - t.x) / zoom);
                                int sampleY = (int) ((mapped - t.y) / zoom);

                                if (sampleX >= 0 && sampleX < retriveActivity.editedBitmap.getWidth() &&
                                        sampleY >= 0 && sampleY < retriveActivity.editedBitmap.getHeight()) {
                                    retriveActivity.fillPending = true;
                                    retriveActivity.seedX = sampleX;
                                    retriveActivity.seedY = sampleY;
                                    retriveActivity.fillEnabled = false;
                                    retriveActivity.floodFillAtSeed();
                                }
                            } else if (mode == 3) {
                                float x = event.getX();
                                float y = event.getY();
                                retriveActivity.fillPending = false;

                                float zoom = retriveActivity.getCurrentZoom();
                                float mapped = y - retriveActivity.toolbarHeight;
                                PointF t = retriveActivity.getTransformOffset();
                                int sampleX = (int) ((x - t.x) / zoom);
                                int sampleY = (int) ((mapped - t.y) / zoom);

                                if (sampleX >= 0 && sampleX < retriveActivity.editedBitmap.getWidth() &&
                                        sampleY >= 0 && sampleY < retriveActivity.editedBitmap.getHeight()) {
                                    // A pixel of 0 is fully transparent and is skipped.
                                    // `replaceColor` gets the tapped color and 0, and the stroke
                                    // is committed only if `currentStrokePoints` is non-empty
                                    // afterward.
                                    int pixel = retriveActivity.editedBitmap.getPixel(sampleX, sampleY);
                                    if (pixel != 0) {
                                        retriveActivity.seedX = sampleX;
                                        retriveActivity.seedY = sampleY;
                                        retriveActivity.replaceColor(retriveActivity.editedBitmap,
                                                retriveActivity.editedBitmap.getPixel(sampleX, sampleY), 0);

                                        if (retriveActivity.currentStrokePoints.size() != 0) {
                                            retriveActivity.fillPending = true;
                                            if (retriveActivity.redoPaths.size() > 0)
                                                retriveActivity.clearRedoHistory();

                                            retriveActivity.commitStroke();
                                        }
                                    }
                                }
                            } else if (mode == 1 || mode == 2 || mode == 7) {
                                // As in case 0, a tap with no moves commits nothing. Tool 7
                                // reduces `editedBitmap` to the area inside the traced path before
                                // committing.
                                if (retriveActivity.scratchValue > 0) {
                                    if (mode == 7) {
                                        retriveActivity.brushView.brushPath.reset();
                                        retriveActivity.brushView.invalidate();
                                        // apply bitmap & path intersection if point in bounds
                                        if (retriveActivity.pointInBounds) {
                                            Bitmap copyBitmap = retriveActivity.editedBitmap.copy(retriveActivity.editedBitmap.getConfig(), true);
                                            Canvas canvas = new Canvas(copyBitmap);
                                            canvas.drawBitmap(retriveActivity.editedBitmap, 0, 0, null);

                                            retriveActivity.displayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                                            Paint paint = new Paint();
                                            if (retriveActivity.blurEnabled)
                                                paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
                                            else
                                                paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));

                                            paint.setAntiAlias(true);
                                            retriveActivity.displayCanvas.drawPath(retriveActivity.currentPath, paint);
                                            // apply path & bitmap intersection
                                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                            retriveActivity.displayCanvas.drawBitmap(copyBitmap, 0, 0, paint);

                                            retriveActivity.imageView.invalidate();
                                        }
                                    }

                                    if (retriveActivity.pointInBounds)
                                        retriveActivity.commitStroke();
                                }
                            }
                        }
                        // These resets run after every release, as in case 0.
                        retriveActivity.isSelecting = false;

                        retriveActivity.scratchValue = 0;
                        retriveActivity.lockedState = 0;
                    }
                } else {
                    // pan mode or multi-touch: discard the pending stroke and let the image view zoom/pan
                    if (retriveActivity.scratchValue > 0) {
                        int mode = retriveActivity.currentTool;
                        if (mode == 1 || mode == 2) {
                            retriveActivity.redrawCanvas(false);
                            retriveActivity.currentPath.reset();
                        }
                        else if (mode == 7) {
                            retriveActivity.brushView.brushPath.reset();
                            retriveActivity.brushView.invalidate();
                        }
                        retriveActivity.scratchValue = 0;
                    }
                    retriveActivity.imageView.onTouchEvent(event);
                    // Value 5 blocks drawing for the rest of this gesture. The check below resets
                    // it to 0 on up.
                    retriveActivity.lockedState = 5;
                }
                if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_POINTER_UP) {
                    retriveActivity.lockedState = 0;
                }
                return true;
        }
    }
}
