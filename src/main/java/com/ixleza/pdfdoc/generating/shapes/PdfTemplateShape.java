package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;

/**
 * Shape that draws a previously-defined template
 */
public class PdfTemplateShape extends PdfBaseShape implements PdfResourceConsumer
   {
   private static final long serialVersionUID = 1L;
   private String templateName;
   private PdfBounds bounds;

   /**
    * Creates a shape that draws a template
    * @param templateName the name of the template to draw
    * @param bounds the bounds within which to draw
    */
   public PdfTemplateShape(String templateName, PdfBounds bounds) 
      {
      
      super(PdfColorFactory.fromGray(0), 1, PdfColorFactory.fromGray(0));
      setTemplateName(templateName);
      setBounds(bounds);
      }
   /**
    * Clone this object
    * @param pdfTemplateShape the shape to clone
    */
   public PdfTemplateShape(PdfTemplateShape pdfTemplateShape)
      {
      pdfTemplateShape.copyBaseShapePropertiesTo(this, true);
      setTemplateName(pdfTemplateShape.getTemplateName());
      setBounds(pdfTemplateShape.getBounds());
      }
   /**
    * Constructs an empty shape
    */
   public PdfTemplateShape()
      {
      this("",PdfBounds.empty());
      }
   
   /**
    * Gets the name of the template to draw
    * @return the name of the template
    */
   public final String getTemplateName()
      {
      return templateName;
      }
   /**
    * Sets the name of the template to draw
    * @param value the name of the template to draw
    */
   public final void setTemplateName(String value)
      {
      if (value == null)
         throw new IllegalArgumentException(messages[0]);
      templateName = value;
      }
   /**
    * Gets the bounds within which to draw the template
    * @return The bounds within which to draw
    */
   public final PdfBounds getBounds()
      {
      return bounds;
      }
   /**
    * Sets the bounds within which to draw
    * @param value  The bounds within which to draw
    */
   public final void setBounds(PdfBounds value)
      {
      if (value == null)
         throw new IllegalArgumentException(messages[1]);
      bounds = new PdfBounds(value);
      }

   @Override
   protected void drawShape(PdfPageRenderer renderer)
      {
      renderer.getDrawingSurface().placeTemplate(getTemplateName(), getBounds());
      }

   @Override
   protected void onResourceRenamed(GlobalResources global,
         PdfResourceClass resourceClass, String oldName, String newName)
      {
      super.onResourceRenamed(global, resourceClass, oldName, newName);
      if (resourceClass != PdfResourceClass.TEMPLATES)
         return;
      if (getTemplateName().equals(oldName))
         setTemplateName(newName);
      }

   @Override
   protected Iterable<String> onResourcesRequested(GlobalResources global,
         PdfResourceClass resourceClass)
      {
      ArrayList<String> names = new ArrayList<String>();
      if (resourceClass == PdfResourceClass.TEMPLATES)
         names.add(getTemplateName());
      if (global.getTemplates().contains(getTemplateName()))
         {
         for(String name : global.getTemplates().get(getTemplateName()).getTemplate().getDrawingList().resourcesUsed(global, resourceClass))
            names.add(name);
         }
      return names;
      }

   
   private static final String[] messages = { "", "" };
   }
