/*
 * Runs a tree builder as a state machine in which each constant is one insertion mode. A mode's
 * process method switches on the token's type and, for tags, on the tag's name, then calls the
 * builder's insertElement, insert and pop and writes the next mode into tb.state. The modes nest
 * from html through body, div, table, row, cell and paragraph down to the inline u, b, span and a
 * modes. A token that does not fit the current level either opens an implicit wrapper one level
 * deeper, or pops the open element and hands control back through tb.inBodyState,
 * tb.inBodyStateAfterA or tb.afterHeadState. Every mode shares tb.reprocess, tb.inScript and
 * tb.styleBuilder; a branch that ends with return skips the trailing tb.reprocess = true, and
 * every other path reaches it, including unmatched names, unhandled token types and branches that
 * end in break.
 */
package unnamed;

/**
 * Each constant overrides the single abstract process method at the bottom, so a mode is changed
 * just by assigning another constant to tb.state.
 */
public enum HtmlTreeBuilderState {
  /**
   * Initial mode: it acts only on an html start tag, on character data and on end of input.
   */
  Start {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          // Start tags other than html match no case here and do nothing except reach the
          // reprocess assignment.
          switch (startTag.name) {
            // An explicit html tag creates the root and records the real tag; with no return it
            // goes on to set tb.reprocess.
            case Html -> {
              tb.insertElement(HtmlTag.Html);
              tb.insert(startTag);
              tb.state = HtmlStart;
            }
          }
        }
        // Text before any html tag still gets a root, recorded with the shared
        // StartTag.implicitHtml token instead of a real tag; returning skips the reprocess
        // assignment.
        case Character -> {
          tb.insertElement(HtmlTag.Html);
          tb.insert(StartTag.implicitHtml);
          tb.state = HtmlStart;
          return;
        }
        // End of input goes straight to the terminal EOF mode, whatever has been built so far.
        case EOF -> {
          tb.state = EOF;
          return;
        }
      }
      // Reached by the html start tag, by every unmatched start tag, by all end tags and by token
      // types with no case here.
      tb.reprocess = true;
    }
  },


  /**
   * Mode after the root is open: it waits for head or body, and makes body implicit for content
   * that needs it.
   */
  HtmlStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // A real body or head tag opens that element and records the tag; both fall through to
            // set tb.reprocess.
            case Body -> {
              tb.insertElement(HtmlTag.Body);
              tb.insert(startTag);
              tb.state = BodyStart;
            }
            case Head -> {
              tb.insertElement(HtmlTag.Head);
              tb.insert(startTag);
              tb.state = HeadStart;
            }
            // A div start tag before any body gets an implicit body first; the div itself is not
            // inserted here, and the return skips the reprocess assignment.
            case Div -> {
              tb.insertElement(HtmlTag.Body);
              tb.insert(StartTag.implicitBody);
              tb.state = BodyStart;
              return;
            }
          }
        }
        // Text before body likewise gets an implicit body, so text never sits directly under html.
        case Character -> {
          tb.insertElement(HtmlTag.Body);
          tb.insert(StartTag.implicitBody);
          tb.state = BodyStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html before any body still produces an empty implicit body and moves to
            // BodyStart.
            case Html -> {
              tb.insert(StartTag.implicitBody);
              tb.insertElement(HtmlTag.Body);
              tb.state = BodyStart;
              return;
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Handles start tags, text and end of input the same way as HtmlStart; only the html end tag
   * differs.
   */
  HtmlEnd {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            case Body -> {
              tb.insertElement(HtmlTag.Body);
              tb.insert(startTag);
              tb.state = BodyStart;
            }
            case Head -> {
              tb.insertElement(HtmlTag.Head);
              tb.insert(startTag);
              tb.state = HeadStart;
            }
            case Div -> {
              tb.insertElement(HtmlTag.Body);
              tb.insert(StartTag.implicitBody);
              tb.state = BodyStart;
              return;
            }
          }
        }
        case Character -> {
          tb.insertElement(HtmlTag.Body);
          tb.insert(StartTag.implicitBody);
          tb.state = BodyStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html pops the open element and records the real end tag, but assigns no new
            // mode, so the builder stays in HtmlEnd and then sets tb.reprocess.
            case Html -> {
              tb.pop();
              tb.insert(endTag);
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Mode inside head: only a style start tag opens a child, and text has no case here, so it just
   * reaches the reprocess assignment.
   */
  HeadStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // Style opens its element and switches to StyleStart, which collects the style tokens
            // until html or head closes.
            case Style -> {
              tb.insertElement(HtmlTag.Style);
              tb.insert(startTag);
              tb.state = StyleStart;
            }
          }
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html while head is open pops the open element and records an end tag built
            // from that element by EndTag.fromElement, so the recorded closing tag names the
            // popped element rather than html.
            case Html -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              // The next mode is read from tb.afterHeadState at the moment of the transition, so
              // the builder picks which mode follows head.
              tb.state = tb.afterHeadState.get();
              return;
            }
            // A real head end tag pops head and records the tag as given, then falls through to
            // set tb.reprocess.
            case Head -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.afterHeadState.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Mode directly inside body: everything except div is wrapped in an implicit div, and
   * tb.inScript suppresses content between script tags.
   */
  BodyStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          // While tb.inScript is true, every start tag is ignored, including a nested script, so
          // only an end tag can change the flag back.
          if (!tb.inScript) {
            switch (startTag.name) {
              // A real div opens the element and records the tag; the state change and the
              // reprocess assignment both happen.
              case Div -> {
                tb.insertElement(HtmlTag.Div);
                tb.insert(startTag);
                tb.state = DivStart;
              }
              // Inline and table tags directly in body get an implicit div wrapper first; the tag
              // itself is not inserted in this call.
              case A, Span, Table, Tr, Td -> {
                tb.insertElement(HtmlTag.Div);
                tb.insert(StartTag.implicitDiv);
                tb.state = DivStart;
                return;
              }
              // The script start tag itself is not inserted; only the flag changes.
              case Script -> tb.inScript = true; // script content is skipped until the closing tag
            }
          }
        }
        // Text is the first step of a ladder of wrappers: BodyStart opens a div, DivStart a p,
        // PStart a span, and only the span, u, b and a modes insert the text itself.
        case Character -> {
          if (!tb.inScript) {
            tb.insertElement(HtmlTag.Div);
            tb.insert(StartTag.implicitDiv);
            tb.state = DivStart;
            return;
          }
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        // End tags are not gated by tb.inScript, which is what lets the script end tag below clear
        // the flag.
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html or body with no div open yields an empty implicit div and moves to
            // DivStart instead of closing body.
            case Html, Body -> {
              tb.insert(StartTag.implicitDiv);
              tb.insertElement(HtmlTag.Div);
              tb.state = DivStart;
              return;
            }
            // Clears the flag set by the script start tag; text and start tags that arrive after
            // this are processed normally again.
            case Script -> tb.inScript = false;
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Same start tag, text and script handling as BodyStart; the modes differ only in how end tags
   * leave body.
   */
  BodyEnd {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          if (!tb.inScript) {
            switch (startTag.name) {
              case Div -> {
                tb.insertElement(HtmlTag.Div);
                tb.insert(startTag);
                tb.state = DivStart;
              }
              case A, Span, Table, Tr, Td -> {
                tb.insertElement(HtmlTag.Div);
                tb.insert(StartTag.implicitDiv);
                tb.state = DivStart;
                return;
              }
              case Script -> tb.inScript = true; // script content is skipped until the closing tag
            }
          }
        }
        case Character -> {
          if (!tb.inScript) {
            tb.insertElement(HtmlTag.Div);
            tb.insert(StartTag.implicitDiv);
            tb.state = DivStart;
            return;
          }
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html pops the open element and records the shared EndTag.implicitBodyEnd
            // token instead of an html end tag, then returns without setting tb.reprocess.
            case Html -> {
              tb.pop();
              tb.insert(EndTag.implicitBodyEnd);
              tb.state = tb.inBodyState.get();
              return;
            }
            // A real body end tag pops and records that tag, and then does set tb.reprocess
            // because there is no return.
            case Body -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyState.get();
            }
            case Script -> tb.inScript = false;
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Mode inside a div: it decides which block each child needs, a p for inline content or a table
   * for row and cell tags.
   */
  DivStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // A real p opens the element under the tag's own name and moves to PStart.
            case P -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = PStart;
            }
            // Inline a or span tags directly in a div get an implicit p first and return without
            // inserting the tag itself.
            case A, Span -> {
              tb.insertElement(HtmlTag.P);
              tb.insert(StartTag.implicitP);
              tb.state = PStart;
              return;
            }
            case Table -> {
              tb.insertElement(HtmlTag.Table);
              tb.insert(startTag);
              tb.state = TableStart;
            }
            // A row or cell outside a table opens a Table element but records the
            // StartTag.implicitTbody token, so the element kind and the recorded token differ on
            // purpose.
            case Tr, Td -> {
              tb.insertElement(HtmlTag.Table);
              tb.insert(StartTag.implicitTbody);
              tb.state = TableStart;
              return;
            }
            // A nested div opens another div and stays in DivStart, so divs can nest to any depth
            // here.
            case Div -> {
              tb.insertElement(HtmlTag.Div);
              tb.insert(startTag);
            }
            // Br is recorded as a token only: no element is pushed and the mode stays DivStart.
            case Br -> {
              tb.insert(startTag);
            }
          }
        }
        case Character -> {
          tb.insertElement(HtmlTag.P);
          tb.insert(StartTag.implicitP);
          tb.state = PStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html, body or div with no p open yields an empty implicit p and moves to
            // PStart instead of popping the div.
            case Html, Body, Div -> {
              tb.insert(StartTag.implicitP);
              tb.insertElement(HtmlTag.P);
              tb.state = PStart;
              return;
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Same start tag and text handling as DivStart; only the end tags that close the div differ.
   */
  DivEnd {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            case P -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = PStart;
            }
            case A, Span -> {
              tb.insertElement(HtmlTag.P);
              tb.insert(StartTag.implicitP);
              tb.state = PStart;
              return;
            }
            case Table -> {
              tb.insertElement(HtmlTag.Table);
              tb.insert(startTag);
              tb.state = TableStart;
            }
            case Tr, Td -> {
              tb.insertElement(HtmlTag.Table);
              tb.insert(StartTag.implicitTbody);
              tb.state = TableStart;
              return;
            }
            case Div -> {
              tb.insertElement(HtmlTag.Div);
              tb.insert(startTag);
            }
            case Br -> {
              tb.insert(startTag);
            }
          }
        }
        case Character -> {
          tb.insertElement(HtmlTag.P);
          tb.insert(StartTag.implicitP);
          tb.state = PStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html or body pops the open element and records the shared
            // EndTag.implicitDivEnd token, then returns to the mode given by tb.inBodyState.
            case Html, Body -> {
              tb.pop();
              tb.insert(EndTag.implicitDivEnd);
              tb.state = tb.inBodyState.get();
              return;
            }
            // A real div end tag pops and records that tag, then falls through to set
            // tb.reprocess.
            case Div -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyState.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Mode inside a table: every child other than a row start tag gets an implicit tr.
   */
  TableStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // A real tr opens the row under its own name and moves to RowStart.
            case Tr -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = RowStart;
            }
            // Cells, paragraphs and inline tags directly in a table open an implicit tr and return
            // without inserting the tag.
            case Td, P, A, Span -> {
              tb.insertElement(HtmlTag.Tr);
              tb.insert(StartTag.implicitTr);
              tb.state = RowStart;
              return;
            }
          }
        }
        case Character -> {
          tb.insertElement(HtmlTag.Tr);
          tb.insert(StartTag.implicitTr);
          tb.state = RowStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing an outer element while the table is open pops it, records an end tag built
            // from the popped element, and moves to AfterTableStart.
            case Html, Body, Div -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = AfterTableStart;
              return;
            }
            // A real table end tag pops and records the tag as given, then also moves to
            // AfterTableStart.
            case Table -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = AfterTableStart;
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Mode right after a table closes: most tokens cause an empty implicit p to be inserted before
   * anything else can follow the table.
   */
  AfterTableStart {
    // Opens an implicit p and sets PStart; it does not end the caller's process, so each caller
    // returns on its own, and the EOF branch overrides the mode it set.
    private static void insertEmptyP(HtmlTreeBuilder tb) {
      tb.insertElement(HtmlTag.P);
      tb.insert(StartTag.implicitP);
      tb.state = HtmlTreeBuilderState.PStart;
    }

    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // A real p after the table opens with the real tag and moves to PStart.
            case P -> {
              tb.insertElement(HtmlTag.P);
              tb.insert(startTag);
              tb.state = PStart;
            }
            // A second table directly after a table gets an empty p between them; the new table
            // tag is not inserted in this call.
            case Table -> {
              insertEmptyP(tb);
              return;
            }
          }
        }
        // Same effect as insertEmptyP, written inline.
        case Character -> {
          tb.insertElement(HtmlTag.P);
          tb.insert(StartTag.implicitP);
          tb.state = PStart;
          return;
        }
        // The helper first sets PStart, and the next line overwrites that with EOF, so an empty p
        // is still inserted but the mode ends as EOF.
        case EOF -> {
          insertEmptyP(tb);
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html, body, div or td after a table also inserts an empty p first, and
            // returns without closing anything.
            case Html, Body, Div, Td -> {
              insertEmptyP(tb);
              return;
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Mode inside a row: every child other than a cell start tag gets an implicit td.
   */
  RowStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // A real td opens the cell under its own name and moves to CellStart.
            case Td -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = CellStart;
            }
            // Only p and span get an implicit td here; an a start tag has no case and just reaches
            // the reprocess assignment.
            case P, Span -> {
              tb.insertElement(HtmlTag.Td);
              tb.insert(StartTag.implicitTd);
              tb.state = CellStart;
              return;
            }
          }
        }
        case Character -> {
          tb.insertElement(HtmlTag.Td);
          tb.insert(StartTag.implicitTd);
          tb.state = CellStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html, body, div or tr while the row has no cell opens an empty implicit td
            // instead of closing the row.
            case Html, Body, Div, Tr -> {
              tb.insertElement(HtmlTag.Td);
              tb.insert(StartTag.implicitTd);
              tb.state = CellStart;
              return;
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Row mode used after a cell has closed: start tags and text open cells as in RowStart, with a
   * also getting an implicit td, but end tags close the row.
   */
  RowStartFromCellStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            case Td -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = CellStart;
            }
            case P, A, Span -> {
              tb.insertElement(HtmlTag.Td);
              tb.insert(StartTag.implicitTd);
              tb.state = CellStart;
              return;
            }
          }
        }
        case Character -> {
          tb.insertElement(HtmlTag.Td);
          tb.insert(StartTag.implicitTd);
          tb.state = CellStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing an outer element or the table pops the row, records an end tag built from
            // the popped element, and returns through tb.inBodyState.
            case Html, Body, Div, Table -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
            // A real tr end tag pops and records that tag, then falls through to set tb.reprocess.
            case Tr -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyState.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Cell mode that can close its cell: start tags and text are handled like CellStart, but end
   * tags pop the td.
   */
  CellStartFromPStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // A table inside a cell opens a nested table and moves back to TableStart.
            case Table -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = TableStart;
            }
            case A, Span -> {
              tb.insertElement(HtmlTag.P);
              tb.insert(StartTag.implicitP);
              tb.state = PStart;
              return;
            }
            case P -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = PStart;
            }
          }
        }
        case Character -> {
          tb.insertElement(HtmlTag.P);
          tb.insert(StartTag.implicitP);
          tb.state = PStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html, div, table or tr pops the cell and records the shared
            // EndTag.implicitTdEnd token, then moves to RowStartFromCellStart rather than leaving
            // the row.
            case Html, Div, Table, Tr -> {
              tb.pop();
              tb.insert(EndTag.implicitTdEnd);
              tb.state = RowStartFromCellStart;
              return;
            }
            // A real td end tag pops and records that tag, and also moves to
            // RowStartFromCellStart.
            case Td -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = RowStartFromCellStart;
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Mode inside a freshly opened cell: content is wrapped in a p, and end tags open an empty p
   * instead of closing the cell.
   */
  CellStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // Table and p start tags open their elements with the real tag and move to the
            // matching mode.
            case Table -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = TableStart;
            }
            case P -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = PStart;
            }
            // Inline tags directly in a cell get an implicit p first and return without inserting
            // the tag.
            case A, Span -> {
              tb.insertElement(HtmlTag.P);
              tb.insert(StartTag.implicitP);
              tb.state = PStart;
              return;
            }
          }
        }
        case Character -> {
          tb.insertElement(HtmlTag.P);
          tb.insert(StartTag.implicitP);
          tb.state = PStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html, div, tr or td with no p open yields an empty implicit p; body has no
            // case here and only reaches the reprocess assignment.
            case Html, Div, Tr, Td -> {
              tb.insertElement(HtmlTag.P);
              tb.insert(StartTag.implicitP);
              tb.state = PStart;
              return;
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Mode inside a paragraph: it opens the inline u, b, span and a modes, and pops the p when a
   * block boundary arrives.
   */
  PStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // Each inline tag opens its element under its own name and moves to its own mode, and
            // then tb.reprocess is set.
            case U -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = UStart;
            }
            case B -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = BStart;
            }
            case Span -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = SpanStart;
            }
            case A -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = AStart;
            }
            // A table or br inside a p pops the p and records an end tag built from the popped
            // element; the table or br token itself is not inserted in this call.
            case Table, Br -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
          }
        }
        // Text directly in a p is wrapped in an implicit span, so the text is inserted by
        // SpanStart and not here.
        case Character -> {
          tb.insertElement(HtmlTag.Span);
          tb.insert(StartTag.implicitSpan);
          tb.state = SpanStart;
          return;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Block end tags pop the p with an end tag built from the popped element and return
            // without setting tb.reprocess.
            case Html, Body, Div, Table, Tr, Td -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
            // A real p end tag also records an end tag built from the popped element rather than
            // the token itself, but it goes on to set tb.reprocess.
            case P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Underline mode used inside an a element: every way out goes through tb.inBodyStateAfterA, so
   * the builder can go back to a mode for inside the link.
   */
  UStartAfterAStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // B and span move to their variants inside the a element, so later exits also use
            // tb.inBodyStateAfterA.
            case B -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = BStartAfterAStart;
            }
            // A nested u pushes another element without changing mode, so each closing u is
            // handled by this same mode.
            case U -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
            }
            case Span -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = SpanStartAfterAStart;
            }
            // Table or p start tags pop the u with an end tag built from the popped element; the
            // incoming tag is not inserted in this call.
            case Table, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyStateAfterA.get();
              return;
            }
          }
        }
        // Text is inserted as is; break only leaves the switch, so tb.reprocess is still set
        // afterwards.
        case Character -> {
          tb.insert(token);
          break;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Block end tags pop the u with an end tag built from the popped element and return;
            // only a real u end tag is recorded as given.
            case Html, Div, Table, Tr, Td, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyStateAfterA.get();
              return;
            }
            // A real u end tag pops and records that tag, then falls through to set tb.reprocess.
            case U -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyStateAfterA.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Underline mode outside any a element: the same rules as UStartAfterAStart, but exits use
   * tb.inBodyState, and an a start tag opens AStart.
   */
  UStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            case B -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = BStart;
            }
            case U -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
            }
            case Span -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = SpanStart;
            }
            // Opening a link inside u moves to AStart, whose nested inline modes are the variants
            // for inside a link.
            case A -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = AStart;
            }
            case Table, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
          }
        }
        // Text is inserted directly, and tb.reprocess is still set after the break.
        case Character -> {
          tb.insert(token);
          break;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Block end tags pop the u with an end tag built from the popped element and return
            // through tb.inBodyState.
            case Html, Div, Table, Tr, Td, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
            case U -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyState.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Bold mode inside an a element; it has no case for u or a start tags, so those only reach the
   * reprocess assignment.
   */
  BStartAfterAStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            // A nested b pushes another b and stays in this mode.
            case B -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
            }
            case Span -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = SpanStartAfterAStart;
            }
            // Table or p start tags pop the b with an end tag built from the popped element and
            // return through tb.inBodyStateAfterA.
            case Table, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyStateAfterA.get();
              return;
            }
          }
        }
        // Text is inserted directly, and tb.reprocess is still set after the break.
        case Character -> {
          tb.insert(token);
          break;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            case Html, Div, Table, Tr, Td, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyStateAfterA.get();
              return;
            }
            // A real b end tag pops and records that tag and returns to the mode given by
            // tb.inBodyStateAfterA.
            case B -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyStateAfterA.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Bold mode outside any a element: b nests, span and a open their own modes, and u has no case
   * here.
   */
  BStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            case B -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
            }
            case Span -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = SpanStart;
            }
            // Opening a link inside b moves to AStart, whose inline children use the variants for
            // inside a link.
            case A -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = AStart;
            }
            case Table, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
          }
        }
        // Text is inserted directly, and tb.reprocess is still set after the break.
        case Character -> {
          tb.insert(token);
          break;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Block end tags pop the b with an end tag built from the popped element and return
            // through tb.inBodyState.
            case Html, Div, Table, Tr, Td, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
            case B -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyState.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Link mode: b, u and span move to their variants for inside a link, so the link context is
   * carried down through the nested inline elements.
   */
  AStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            case B -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = BStartAfterAStart;
            }
            case U -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = UStartAfterAStart;
            }
            case Span -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = SpanStartAfterAStart;
            }
            // Table or p start tags pop the link with an end tag built from the popped element;
            // the tag itself is not inserted in this call.
            case Table, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
            // A second a start tag inside a link does not nest: it pops the open element and
            // records its synthesized end tag instead.
            case A -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
          }
        }
        // Link text is inserted directly, and tb.reprocess is still set after the break.
        case Character -> {
          tb.insert(token);
          break;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // This end tag list includes body but not tr or td, unlike the u, b and span modes; tr
            // and td end tags fall through with no change.
            case Html, Body, Div, Table, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
            // A real a end tag pops and records that tag, then returns through tb.inBodyState.
            case A -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyState.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Span mode inside an a element: u and b move to their link variants, span nests, and exits use
   * tb.inBodyStateAfterA.
   */
  SpanStartAfterAStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            case U -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = UStartAfterAStart;
            }
            case B -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = BStartAfterAStart;
            }
            case Span -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
            }
            // Table, p or br start tags pop the span with an end tag built from the popped element
            // and return.
            case Table, P, Br -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyStateAfterA.get();
              return;
            }
          }
        }
        // Text is inserted directly, and tb.reprocess is still set after the break.
        case Character -> {
          tb.insert(token);
          break;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            case Html, Div, Table, Tr, Td, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyStateAfterA.get();
              return;
            }
            // A real span end tag pops and records that tag, then falls through to set
            // tb.reprocess.
            case Span -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyStateAfterA.get();
            }
          }
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Span mode outside any a element; it is also where PStart sends bare text through an implicit
   * span.
   */
  SpanStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case StartTag -> {
          var startTag = (StartTag) token;
          switch (startTag.name) {
            case U -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = UStart;
            }
            case B -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = BStart;
            }
            case Span -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
            }
            // Table, p or br start tags pop the span with an end tag built from the popped element
            // and return through tb.inBodyState.
            case Table, P, Br -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
            // A link opened inside a span moves to AStart, so its inline children switch to the
            // variants for inside a link.
            case A -> {
              tb.insertElement(startTag.name);
              tb.insert(startTag);
              tb.state = AStart;
            }
          }
        }
        // Text is inserted directly, and tb.reprocess is still set after the break.
        case Character -> {
          tb.insert(token);
          break;
        }
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Block end tags pop the span with an end tag built from the popped element and
            // return.
            case Html, Div, Table, Tr, Td, P -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
            case Span -> {
              tb.pop();
              tb.insert(endTag);
              tb.state = tb.inBodyState.get();
            }
          }
        }
        // SpanStart is the only mode with a VmlTag case: the token's data is appended to
        // tb.styleBuilder.data instead of being inserted into the tree, and then tb.reprocess is
        // set.
        case VmlTag -> {
          tb.styleBuilder.data.append(((VmlToken) token).data);
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Mode inside a style element: it acts only on Style tokens, on end of input and on the html or
   * head end tags; start tags and text have no case here.
   */
  StyleStart {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      switch (token.type) {
        case EOF -> {
          tb.state = EOF;
          return;
        }
        case EndTag -> {
          var endTag = (EndTag) token;
          switch (endTag.name) {
            // Closing html or head pops the style element with an end tag built from the popped
            // element, and goes on through tb.inBodyState rather than tb.afterHeadState.
            case Html, Head -> {
              tb.insert(EndTag.fromElement(tb.pop()));
              tb.state = tb.inBodyState.get();
              return;
            }
          }
        }
        // Style tokens are inserted one by one; break leaves the switch, so tb.reprocess is still
        // set after each one.
        case Style -> {
          tb.insert(token);
          break;
        }
      }
      tb.reprocess = true;
    }
  },


  /**
   * Terminal mode: every token only sets tb.reprocess, with no insertion and no change of mode, so
   * the builder stays in EOF.
   */
  EOF {
    @Override
    protected final void process(Token token, HtmlTreeBuilder tb) {
      tb.reprocess = true;
    }
  };

  /**
   * Each mode handles exactly one token per call; the method returns nothing, so its effects show
   * only in the builder's tree, tb.state and tb.reprocess.
   */
  protected abstract void process(Token token, HtmlTreeBuilder tb);
}
